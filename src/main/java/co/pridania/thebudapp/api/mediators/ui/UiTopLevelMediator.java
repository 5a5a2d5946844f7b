/*
 * Acts as the application-wide mediator, built on App rather than on an activity. Navigation
 * requests and root-view lookups are delegated to the IAppCallback that App implements. Proximity
 * sensor readings are debounced on a Handler, and the screen is then dimmed through a proximity
 * wake lock or, if none could be created, by changing window attributes by hand. Subscribing
 * resyncs with the SDK's current proximity state, and unsubscribing cancels pending work and
 * forces the undimmed state. It also shows a mandatory-update dialog that cannot be cancelled.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.ITopLevelMediatorExtended;
import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.IAppCallback;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;
import com.google.common.base.Strings;

public class UiTopLevelMediator extends UiProgressMediator implements ITopLevelMediatorExtended {
	/**
	 * This is the tag under which the proximity wake lock is created.
	 */
	public static final String PROXIMITY_SCREEN_OFF_TAG = "proximity_screen_off";

	public static final String REDIRECT_NOTIFICATION = "LoginOrRedirect";
	/**
	 * This is how many milliseconds a proximity reading must stay unchanged before it is applied.
	 */
	private static final int SCREEN_DIM_STABLE_STATE_DELAY = 250;
	/**
	 * A Handler created with no arguments posts to the looper of the thread that builds this
	 * mediator.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One reused instance lets removeCallbacks cancel whichever dim or undim is still pending.
	 */
	private NotifyStateRunnable mNotifyScreenDimmingStateChangeRunnable = new NotifyStateRunnable();
	private IAppCallback mAppCallback;
	/**
	 * This stays null when the wake lock cannot be created, and the dimming code then falls back
	 * to window flags, brightness and view visibility.
	 */
	private PowerManager.WakeLock mWakeLock;

	public UiTopLevelMediator(String p_mediatorName, App app) {
		super(p_mediatorName, app, null, null);
		mAppCallback = app;
		PowerManager mPowerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// Creating this wake lock can throw where the level is unsupported; the exception is
		// logged and mWakeLock stays null.
		try {
			mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, PROXIMITY_SCREEN_OFF_TAG);
		} catch (Exception ex) {
			mLogger.e(ex.getMessage());
		}
	}

	protected ISdkProxy getSdkProxy() {
		// PureMVC returns null when no proxy is registered under this name, which is why
		// onSubscribed checks for null.
		return (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
	}

	@Override
	public void showActivation() {
		mAppCallback.moveToIntroduction();
	}

	@Override
	public void showGroupsList() {
		mAppCallback.moveMainScreen();
	}

	@Override
	public void forceShowGroupsList() {
		mAppCallback.forceMoveMainScreen();
	}

	@Override
	public void showForcedCreateGroup() {
		mAppCallback.moveForcedCreateGroup();
	}

	@Override
	protected View getRootView() {
		return mAppCallback.getCurrentTopMostRootView();
	}

	@Override
	public IBaseMediatorSupport getBaseMediatorSupport() {
		return mAppCallback.getCurrentBaseMediatorSupport();
	}

	public void onProximitySensorStateChanged(boolean isProximityNear) {
		mLogger.d("-proximity- onProximitySensorStateChanged: isProximityNear=" + isProximityNear);
		// For example, if "near" and then "far" arrive within 250 ms, the first post is removed
		// and only the later "far" is applied.
		removeScreenDimmingStateChangeCallbacks();
		// screen is dimmed or undimmed by refreshDimmingState().
		// Only the last state matters, so it is applied after a short delay
		// and any pending earlier state is dropped.
		mNotifyScreenDimmingStateChangeRunnable.mIsProximityNear = isProximityNear;
		mHandler.postDelayed(mNotifyScreenDimmingStateChangeRunnable, SCREEN_DIM_STABLE_STATE_DELAY);
	}

	private void removeScreenDimmingStateChangeCallbacks() {
		mHandler.removeCallbacks(mNotifyScreenDimmingStateChangeRunnable);
	}

	private void refreshDimmingState(boolean isProximityNear) {
		mLogger.d("-proximity- refreshDimmingState: isProximityNear=" + isProximityNear);
		Window window = mAppCallback.getWindow();
		// If no window is available, neither dimming nor undimming is applied.
		if (window == null) {
			mLogger.d("-proximity- refreshDimmingState: window is null");
			return;
		}
		final WindowManager.LayoutParams layoutParams = window.getAttributes();
		final ViewGroup contentView = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
		// This assumes the content view already has at least one child.
		final View rootView = contentView.getChildAt(0);
		// black screen background
		contentView.setBackgroundColor(rootView.getResources().getColor(android.R.color.black));

		// The silence-group check applies only to dimming; undimming always runs, so a screen is
		// never left dimmed.
		if (isProximityNear) {
			// no proximity screen dimming for silence groups
			if (!App.preferenceManager.getTopGroup().isSilenceGroup()) {
				initScreenDimmingAttributes(window, layoutParams, rootView);
			}
		} else {
			initScreenUndimmingAttributes(window, layoutParams, rootView);
		}
		// Changes made to layoutParams take effect only once they are written back here.
		window.setAttributes(layoutParams);
	}

	private void initScreenDimmingAttributes(Window window, WindowManager.LayoutParams layoutParams, View rootView) {
		if (mWakeLock != null) {
			// The isHeld check stops a second acquire, because a reference-counted wake lock would
			// then need two releases.
			if (!mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}
		} else {
			//Full screen
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			//screen dimming
			layoutParams.screenBrightness = 0.1f;
			// hide all content on screen
			rootView.setVisibility(View.INVISIBLE);
			// hide navigation bar
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// from KitKat on, sticky immersive mode keeps the navigation bar hidden
				window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	private void initScreenUndimmingAttributes(Window window, WindowManager.LayoutParams layoutParams, View rootView) {
		if (mWakeLock != null) {
			// Releasing a wake lock that is not held throws, so release runs only when the lock is
			// held.
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		} else {
			// General mode
			layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// default brightness
			layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			// show all content on screen
			rootView.setVisibility(View.VISIBLE);
			// show navigation bar
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	protected void onSubscribed(NotifyingMediator notifyingMediator) {
		mLogger.d("-onSubscribed-");
		final ISdkProxy sdkProxy = getSdkProxy();
		if (sdkProxy != null) {
			final boolean isProximityCurrentlyNear = sdkProxy.isProximityOn();
			// The runnable's field starts as false, so a sensor that is already near when
			// subscribing still triggers dimming.
			if (mNotifyScreenDimmingStateChangeRunnable.mIsProximityNear != isProximityCurrentlyNear) {
				onProximitySensorStateChanged(isProximityCurrentlyNear);
			}
		}
	}

	@Override
	public void onUnsubscribed(NotifyingMediator notifyingMediator) {
		mLogger.d("-onUnsubscribed-");
		removeScreenDimmingStateChangeCallbacks();
		refreshDimmingState(false);
		super.onRemove();
	}

	/**
	 * The runnable is an inner class so it can reach refreshDimmingState, and it keeps only the
	 * latest reading.
	 */
	private class NotifyStateRunnable implements Runnable {
		private boolean mIsProximityNear;

		@Override
		public void run() {
			refreshDimmingState(mIsProximityNear);
		}
	}

	@Override
	public void showMandatoryUpdate(MandatoryUpdateData data) {
		String uri;
		// A download link that is null or empty falls back to the store details URI.
		if (!Strings.isNullOrEmpty(data.getDownloadLink())) {
			uri = data.getDownloadLink();
		} else {
			uri = "market://details?id=co.pridania.thebudwork";
		}
		final String uriString = uri;

		// The dialog takes its context from the top-most root view, so a screen must be showing
		// when this is called.
		AlertDialog.Builder builder = new AlertDialog.Builder(mAppCallback.getCurrentTopMostRootView().getContext(), R.style.AlertDialogCustom);
		builder.setMessage(R.string.mandatory_update_text)
			.setTitle(R.string.bud_got_better)
			.setCancelable(false)
			.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
					// NEW_TASK lets startActivity succeed even when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
