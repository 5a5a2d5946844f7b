/*
 * Requests the next page of data when a RecyclerView is scrolled so that its last item is visible.
 * Each request disables further loading until setCanLoadMore(true) is called again, so callers
 * re-enable it once a page has arrived.
 */
package co.pridania.thebudapp.ui.component;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener{
    public static String TAG = "EndlessScrollListener";
    int visibleItemCount, totalItemCount;
    int lastVisibleItemPosition;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    /**
     * Starts at 1, so the first onLoadMore call receives 2.
     */
    private int currentPage = 1;

    private boolean mCanLoadMore;

    RecyclerViewPositionHelper mRecyclerViewHelper;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        visibleItemCount = recyclerView.getChildCount();
        // Minus one makes this the last adapter index: with 20 items it is 19, matched when
        // position 19 is the last visible one.
        totalItemCount = mRecyclerViewHelper.getItemCount()-1;
        lastVisibleItemPosition = mRecyclerViewHelper.findLastVisibleItemPosition();

        // load the next page once the last item becomes visible
        if (mCanLoadMore && totalItemCount == lastVisibleItemPosition) {
            // Cleared before calling onLoadMore so later scroll events do not request the same
            // page again.
            mCanLoadMore = false;

            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public boolean isCanLoadMore() {
        return mCanLoadMore;
    }

    public void invalidateTotal() {
        previousTotal = 0;
    }

    public abstract void onLoadMore(int position);
}
