/*
 * A RecyclerView scroll listener that requests an older page when the list is scrolled near its
 * top rather than its bottom. Loading is gated by mCanLoadMore, which starts false: the subclass's
 * onLoadMore runs at most once per setCanLoadMore(true), and the caller must enable it again after
 * each page arrives.
 */
package co.pridania.thebudapp.ui.component;

import android.support.v7.widget.RecyclerView;

import com.belravan.client.sdk.util.Logger;

public abstract class UpEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
	protected static final Logger mLogger = new Logger("-onScrolled-");

	private int previousTotal = 0;
	private boolean loading = true;
	private int visibleThreshold = 3;
	int firstVisibleItem, visibleItemCount, totalItemCount;

	private int currentPage = 1;

	private boolean mCanLoadMore;

	@Override
	public void onScrolled(RecyclerView rv, int dx, int dy) {
		super.onScrolled(rv, dx, dy);
		
		// A new position helper is created on every scroll callback, from the RecyclerView's
		// current layout manager.
		RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(rv);
		
		// While loading is disabled nothing is measured, so counts and positions stay as they were
		// at the last enabled scroll.
		if (mCanLoadMore) {
			
			// number of items in RecyclerView
			totalItemCount = mRecyclerViewHelper.getItemCount();	
			// number of visible items
			visibleItemCount = rv.getChildCount();	

			// position of first visible item
			firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
			
			mLogger.d(" visible=" + visibleItemCount + "; total=" + totalItemCount);
			mLogger.d(" first=" + firstVisibleItem + "; total=" + totalItemCount);


	        boolean shouldBeEndReached;
	        // Long lists fire when the first visible position is 3 or less (e.g. 10 visible of 40
	        // items); shorter lists fire at position 0.
	        if (visibleItemCount != totalItemCount && visibleItemCount + visibleThreshold < totalItemCount) {
				shouldBeEndReached = firstVisibleItem <= visibleThreshold;
			} else {
				shouldBeEndReached = firstVisibleItem == 0;
			}

	        if (shouldBeEndReached) {
				mLogger.d(" first=" + firstVisibleItem + " -> onLoadMore");
				// The page number starts at 1 and is raised before the call, so the first request
				// asks for page 2.
				currentPage++;
				onLoadMore(currentPage);
				// Clearing the flag stops the many scroll callbacks that follow from asking for
				// the same page again.
				mCanLoadMore = false;
			}


		}
	}
	
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;		
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	public abstract void onLoadMore(int page);
}
