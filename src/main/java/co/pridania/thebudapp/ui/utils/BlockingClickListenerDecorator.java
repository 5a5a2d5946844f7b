/*
 * A click decorator that asks subclasses whether each click is blocked. Blocked clicks go to
 * onBlocked; the rest go to the wrapped listener when one is set. onClick and onClickTriggered are
 * final, so subclasses change behaviour only through the two abstract hooks.
 */
package co.pridania.thebudapp.ui.utils;

import android.view.View;

public abstract class BlockingClickListenerDecorator extends OnClickListenerDecorator {

	public BlockingClickListenerDecorator(View.OnClickListener nestedClickListener) {
		super(nestedClickListener);
	}

	@Override
	protected final void onClickTriggered(View view) {
		// do nothing
	}

	@Override
	public final void onClick(View view) {
		if (isBlocked(view)) {
			onBlocked(view);
		} else {
			if (mNestedClickListener != null) {
				mNestedClickListener.onClick(view);
			}
		}
	}

	protected abstract void onBlocked(View view);

	protected abstract boolean isBlocked(View view);

}
