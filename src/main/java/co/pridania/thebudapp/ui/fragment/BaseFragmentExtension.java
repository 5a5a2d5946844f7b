/*
 * Base for fragments that keeps a typed reference to the hosting BaseActivity between attach and
 * detach, and gives them keyboard, focus, dialog, close and notification helpers. onViewCreated
 * records the root view, whose window token hideKeyboard later uses, and can make a root container
 * drop focus and the keyboard when tapped. Closing goes through the activity's back handling; when
 * an EditText has focus, the keyboard is dismissed first and the close waits 500 ms. The
 * notification helper is built on the first show or hide call and dropped in onDestroyView.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.interfaces.IKeyboardManagerExtended;
import co.pridania.thebudapp.ui.utils.ForegroundNotificationHelper;
import co.pridania.thebudapp.ui.utils.OnClickListenerDecoratorHidingKeyboard;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.BudNotificationData;

public abstract class BaseFragmentExtension extends BaseFragment implements IBaseMediatorSupport, IKeyboardManagerExtended {
	/**
	 * Set in onAttach and cleared in onDetach; the keyboard and close methods dereference it, so
	 * they need the fragment to be attached.
	 */
	protected BaseActivity activity;
	/**
	 * The view passed to onViewCreated; hideKeyboard takes its window token.
	 */
	protected View mainContainer;
	protected ForegroundNotificationHelper mNotificationHelper;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.activity = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Utils.UI_TRACE_LOGGER.d("onViewCreated " + getClass().getSimpleName());
		this.mainContainer = view;

		View rootContainerForClickListening = getRootContainerForClickListening();
		// A null container from getRootContainerForClickListening means no tap-to-dismiss handling
		// is installed.
		if(rootContainerForClickListening != null) {
			rootContainerForClickListening.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboardClearFocus();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The helper holds this view, so it is created again for the next view.
		mNotificationHelper = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Utils.UI_TRACE_LOGGER.d("onActivityResult " + getClass().getSimpleName());
	}

	protected void closeFragment() {
		// With an EditText focused, focus and keyboard go first and the back press is posted 500
		// ms later on a Handler of the current thread; the null check skips it if the fragment was
		// detached in between.
		if(activity.getCurrentFocus() instanceof EditText) {
			hideKeyboardClearFocus();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(activity != null) {
						hideFragment();
					}
				}
			}, 500);
		} else {
			hideFragment();
		}
	}

	private void hideFragment() {
		// What actually closes depends on the activity's onBackPressed.
		activity.onBackPressed();
	}

	@Override
	public void clearFocus() {
		// Moving focus to the stub from getStubViewForFocusClear takes it away from the current
		// field.
		getStubViewForFocusClear().requestFocus();
	}

	protected void initClearFocusOnDoneClick(TextView textView) {
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboardClearFocus();
				}
				// Returning false leaves the action unconsumed, so the default Done handling still
				// runs after focus is cleared.
				return false;
			}
		});
	}

	@Override
	public void showKeyboard(EditText editText) {
		InputMethodManager imm;

		editText.requestFocus();
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	@Override
	public void hideKeyboard() {
		InputMethodManager imm;

		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(mainContainer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void hideKeyboardClearFocus() {
		clearFocus();
		hideKeyboard();
	}

	@Override
	public void close() {
		// Posting to the UI thread lets close be called from any thread; closeFragment then
		// creates its Handler on the main looper.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				closeFragment();
			}
		});
	}

	@Override
	public void showDialog(DialogFragment dialogFragment, String dialogTag) {
		dialogFragment.show(getFragmentManager(), dialogTag);
	}

	@Override
	public void showNotification(BudNotificationData budNotificationData) {
		instantiateNotificationHelperIfNeeded();
		mNotificationHelper.showNotification(budNotificationData);
	}

	@Override
	public void hideNotification() {
		instantiateNotificationHelperIfNeeded();
		mNotificationHelper.hideNotification();
	}

	protected TextView getNotificationView() {
		// Casts the current host afresh on each call rather than using the activity field.
		return ((BaseActivity) getActivity()).getNotificationView();
	}

	private void instantiateNotificationHelperIfNeeded() {
		if(mNotificationHelper == null) {
			// Bound to the current root view; because onDestroyView nulls the field, the next call
			// after a view rebuild binds the new view.
			mNotificationHelper = new ForegroundNotificationHelper(getActivity(), getView());
		}
	}

	/**
	 * Click decorator for buttons that moves focus to the stub view before the parent decorator's
	 * own handling and the wrapped listener run.
	 */
	protected class OnClickListenerDecoratorForButtons extends OnClickListenerDecoratorHidingKeyboard {
		public OnClickListenerDecoratorForButtons(View.OnClickListener nestedClickListener) {
			super(nestedClickListener);
		}

		@Override
		protected void onClickTriggered(View buttonView) {
			BaseFragmentExtension.this.clearFocus();
			super.onClickTriggered(buttonView);
		}
	}
}
