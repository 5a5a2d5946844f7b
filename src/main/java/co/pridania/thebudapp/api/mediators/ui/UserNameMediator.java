/*
 * Handles the failure of an activated-user update, the only notification it subscribes to. The
 * error type is carried in the notification type: isErrorSpecial decides whether it goes to
 * handleSpecialError or to onGenericError. The generic path marks the action as done with an error
 * and then shows a service-unavailable dialog.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IUserNameMediator;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;

public class UserNameMediator extends ImageFragmentProgressMediator implements IUserNameMediator {

	private static final String UPDATE_ACTIVATED_USER_FAILED = "SdkUpdateActivatedUserInLoginFlowError";
	private static final String NO_NETWORK = "NO_NETWORK";

	public UserNameMediator(final String p_mediatorName, final Context context,
			final View rootView, final IBaseMediatorSupport baseFragmentCallback) {
		super(p_mediatorName, context, rootView, baseFragmentCallback);
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{UPDATE_ACTIVATED_USER_FAILED};
	}

	@Override
	public void handleNotification(final INotification notification) {
		final String notificationName = notification.getName();
		Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);

		if (UPDATE_ACTIVATED_USER_FAILED.equals(notificationName)){
			// Here the notification type is used to carry the error kind, not a subtype.
			final String errorType = notification.getType();
			if (isErrorSpecial(errorType)) {
				handleSpecialError(errorType);
			} else {
				onGenericError(notification);
			}
		} else {
			// Only the one subscribed name is expected, so anything else is logged as a failure
			// instead of being handled.
			Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
		}
	}

	protected void onGenericError(final INotification note) {
		// This marks the pending action as failed first, and then shows the dialog.
		super.actionDoneWithError(note.toString());
		onNetworkError("onGenericError", false);
	}

	@Override
	public void onNetworkError(final String method, boolean isTryToReconnectDuringError){
		// Both arguments are ignored, and the same dialog is shown every time, tagged NO_NETWORK.
		mBaseMediatorSupport.showDialog(BudAlertDialog.newInstance(
				R.string.service_unavailable,
				R.string.please_check_your_network_and_try_again
		), NO_NETWORK);
	}

	@Override
	protected String getErrorToastMessage(String errorNotification) {
		// This returns null for every error notification.
		return null;
	}

	@Override
	public void onRemove() {
		// Pending progress-dialog callbacks are removed before the base removal, so none fires
		// after the mediator is gone.
		removeProgressDialogCallbacks();
		super.onRemove();
	}
}
