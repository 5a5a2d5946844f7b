/*
 * Adapts a fixed list of MediaGroupItem to a ViewPager by adding, detaching and reattaching their
 * fragments. instantiateItem and destroyItem put their work into one shared transaction, which
 * finishUpdate commits and runs at once. setPrimaryItem records the shown page in
 * currentPrimaryItem, and instantiateItem reads it to decide whether a page starts hidden.
 */
package co.pridania.thebudapp.ui.media.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the group media screen. The pages are framework fragments, kept in the fragment
 * manager under a tag per position: a page that leaves is detached, and one the manager already
 * holds (after the activity was recreated) is reattached instead of the new instance. Only the
 * current page shows its menu.
 */
public class MediaGroupPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<MediaGroupItem> items;
    /**
     * Open between the first instantiateItem or destroyItem of an update and finishUpdate. null
     * otherwise.
     */
    private FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;

    public MediaGroupPagerAdapter(FragmentManager fragmentManager, Context context, List<MediaGroupItem> items) {
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily, so all adds, attaches and detaches of one update go into a single commit.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // The tag joins the container id and the position. For example, container id 7 and
        // position 2 give "media_group:7:2". A recreated pager with the same id finds its earlier
        // fragments this way.
        String tag = "media_group:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            // Used only when the manager has no fragment under this tag. Otherwise the item's
            // instance is not added.
            fragment = items.get(position).getFragment();
            currentTransaction.add(container.getId(), fragment, tag);
        }
        // A page that is not the current one starts with its menu and user-visible hint off.
        // setPrimaryItem turns them on when the page becomes current.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detach keeps the fragment in the manager under its tag and tears down only its view, so
        // a later instantiateItem reattaches it.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved. executePendingTransactions then runs it at once, so the fragments
            // have views when isViewFromObject is asked.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares against the fragment's view. This works only once finishUpdate has executed the
        // transaction that created that view.
        return ((Fragment) object).getView() == view;
    }
}
