package co.pridania.thebudapp.util.stub;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that ignores every event; subclasses override the ones they need.
 */
public class OnPageChangeListenerStub implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
