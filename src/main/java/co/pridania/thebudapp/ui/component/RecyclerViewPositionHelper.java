package co.pridania.thebudapp.ui.component;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds the adapter positions of the rows on screen, whatever the list's layout manager.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.LayoutManager mLayoutManager;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * The adapter's item count, or 0 without a layout manager.
     */
    public int getItemCount() {
        return mLayoutManager == null ? 0 : mLayoutManager.getItemCount();
    }

    /**
     * The first row that shows at least partly, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        return findVisibleItemPosition(0, mLayoutManager.getChildCount(), 1);
    }

    /**
     * The last row that shows at least partly, or RecyclerView.NO_POSITION.
     */
    public int findLastVisibleItemPosition() {
        return findVisibleItemPosition(mLayoutManager.getChildCount() - 1, -1, -1);
    }

    private int findVisibleItemPosition(int fromIndex, int toIndex, int step) {
        OrientationHelper helper = mLayoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(mLayoutManager)
                : OrientationHelper.createHorizontalHelper(mLayoutManager);
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        for (int i = fromIndex; i != toIndex; i += step) {
            View child = mLayoutManager.getChildAt(i);
            if (helper.getDecoratedStart(child) < end && helper.getDecoratedEnd(child) > start) {
                return mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
