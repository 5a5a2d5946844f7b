package co.pridania.thebudapp.util.stub;

import android.widget.AbsListView;

/**
 * Scroll listener that ignores every event; subclasses override the ones they need.
 */
public class AbsListOnScrollListenerStub implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
