/*
 * Drops any click that arrives within 1600 ms of the last accepted click and logs a warning.
 * Subclasses can change the window by overriding minTimeBetweenAdjacentClicks.
 */
package co.pridania.thebudapp.ui.utils;

import android.view.View;

import co.pridania.thebudapp.util.Utils;

public class DoubleClickBlockingClickListenerDecorator extends BlockingClickListenerDecorator {

	/**
	 * Starting at 0 means the first click is always allowed, because the current wall-clock time
	 * is far above 1600.
	 */
	private long mLastClickTime = 0L;

	public DoubleClickBlockingClickListenerDecorator(View.OnClickListener nestedClickListener) {
		super(nestedClickListener);
	}

	@Override
	protected void onBlocked(View view) {
		Utils.UI_TRACE_LOGGER.w("blocked click");
	}

	@Override
	protected boolean isBlocked(View view) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean blocked;
		if (currentTimeMillis - mLastClickTime < minTimeBetweenAdjacentClicks()) {
			blocked = true;
		} else {
			blocked = false;
		}

		// Only accepted clicks reset the timer. For taps at 0, 1000 and 1700 ms, the one at 1000
		// is blocked and the one at 1700 passes, since 1700 - 0 >= 1600.
		if (!blocked) {
			mLastClickTime = currentTimeMillis;
		}

		return blocked;
	}

	protected int minTimeBetweenAdjacentClicks() {
		return 1600;
	}
}
