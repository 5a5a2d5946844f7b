/*
 * Blocks clicks while Utils reports the system as blocked, and logs the result of each check.
 * Subclasses still supply onBlocked.
 */
package co.pridania.thebudapp.ui.utils;

import android.view.View;

import co.pridania.thebudapp.util.Utils;

public abstract class BlockingSystemClickListenerDecorator extends BlockingClickListenerDecorator {

	public BlockingSystemClickListenerDecorator(View.OnClickListener nestedClickListener) {
		super(nestedClickListener);
	}

	@Override
	protected boolean isBlocked(View view) {
		// Checked again on every click rather than cached, so the state can change between clicks.
		boolean blocked = Utils.isSystemBlocked();

		Utils.TRACE_LOGGER.i(blocked ? "System is blocked" : "System is not blocked");

		return blocked;
	}

}
