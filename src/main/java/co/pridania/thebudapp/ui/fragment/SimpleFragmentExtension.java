package co.pridania.thebudapp.ui.fragment;

import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.pridania.thebudapp.R;

/**
 * A step screen inside a host with the cancel/title/done header (simple_activity_header). The
 * subclass gives its layout and sets the header's title and done button in customizeTitleBar.
 */
public abstract class SimpleFragmentExtension extends BaseFragmentExtension {

	protected TextView mActivityTitle;
	protected Button mDoneButton;
	/**
	 * The field typed into with the on-screen number keyboard; null in layouts without one.
	 */
	protected EditText mInputFromKeyboard;

	protected abstract int getLayoutResId();

	protected abstract void customizeTitleBar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header belongs to the host's layout, which is set before its fragments are shown.
		mActivityTitle = (TextView) activity.findViewById(R.id.simple_activity_title);
		mDoneButton = (Button) activity.findViewById(R.id.done_button);
		mInputFromKeyboard = (EditText) view.findViewById(R.id.user_input);
		customizeTitleBar();
	}

	/**
	 * Keeps the system keyboard away from mInputFromKeyboard: a touch only moves the cursor, and
	 * the digits come from the on-screen number keyboard.
	 */
	protected void initNumberOnlyInputFieldCustomApproach() {
		mInputFromKeyboard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					Layout layout = mInputFromKeyboard.getLayout();
					float x = motionEvent.getX() + mInputFromKeyboard.getScrollX();
					int offset = layout.getOffsetForHorizontal(0, x);
					if (offset >= 0) {
						mInputFromKeyboard.requestFocus();
						// A touch past the text puts the cursor at its end.
						if (x > layout.getLineMax(0)) {
							mInputFromKeyboard.setSelection(offset);
						} else {
							mInputFromKeyboard.setSelection(Math.max(offset - 1, 0));
						}
					}
				}
				return true;
			}
		});
	}
}
