/*
 * Pairs a two-callback soft keyboard listener interface with a ViewTreeObserver global layout
 * listener; the keyboard listener is stored at construction and onGlobalLayout does no work.
 */
package co.pridania.thebudapp.ui.component;

import android.view.ViewTreeObserver;

public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {
	public interface SoftKeyboardListener{
		void keyBoardShowing();
		void keyBoardHidden();
	}
	
	private SoftKeyboardListener mSoftKeyboardListener;


	
	public SoftKeyboardHelper(SoftKeyboardListener softKeyboardListener) {
		mSoftKeyboardListener = softKeyboardListener;
	}
	
	@Override
	public void onGlobalLayout() {
	}
}
