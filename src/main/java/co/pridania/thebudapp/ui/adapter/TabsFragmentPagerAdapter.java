/*
 * Shows one framework fragment per tab in a view pager. All add, attach and detach steps from
 * instantiateItem and destroyItem go into one shared transaction, and finishUpdate commits that
 * transaction. Each fragment is tagged with the container id and its position, so a detached
 * fragment is found again and reattached instead of being created twice. mRegisteredFragments
 * mirrors the pages currently held, so callers can reach a live fragment by position.
 */
package co.pridania.thebudapp.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of framework fragments, one per tab. A page's fragment is created on first show, detached
 * when the pager drops it and attached again from the fragment manager by its tag.
 */
public class TabsFragmentPagerAdapter extends PagerAdapter {

    /**
     * One tab: the fragment class to create and the tab title.
     */
    public static class PagerItem {
        private final Class<? extends Fragment> mFragmentClass;
        private final CharSequence mTitle;

        public PagerItem(Class<? extends Fragment> fragmentClass, CharSequence title) {
            mFragmentClass = fragmentClass;
            mTitle = title;
        }
    }

    private final FragmentManager mFragmentManager;
    private final List<PagerItem> mItems;
    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
    /**
     * Opened lazily by the first instantiateItem or destroyItem of a pager update and reset to
     * null in finishUpdate, so one update produces a single commit.
     */
    private FragmentTransaction mCurTransaction;

    public TabsFragmentPagerAdapter(FragmentManager fragmentManager, List<PagerItem> items) {
        mFragmentManager = fragmentManager;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).mTitle;
    }

    /**
     * The fragment shown at position, or null while the pager holds no page there.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // The tag depends only on container id and position, so the same page in the same
        // container maps to the same fragment across detach and attach.
        String tag = "tabs:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            // A new fragment is built from the page's class name with no arguments.
            fragment = Fragment.instantiate(container.getContext(), mItems.get(position).mFragmentClass.getName());
            mCurTransaction.add(container.getId(), fragment, tag);
        }
        // The entry is replaced on every instantiate and removed on destroy, so it holds only
        // pages the pager currently keeps.
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
        mRegisteredFragments.remove(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits even after the host's state is saved, where a plain commit would throw.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Runs the commit at once, so each fragment already has its view when the pager calls
            // isViewFromObject.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A fragment matches a page view only once its view is created, which the immediate
        // execution in finishUpdate ensures.
        return ((Fragment) object).getView() == view;
    }
}
