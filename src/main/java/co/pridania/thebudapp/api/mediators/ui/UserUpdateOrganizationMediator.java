/*
 * Passes the outcome of a current-user profile update to a UserUpdateOrganizationGroupListener. On
 * success, the updated User is taken from the notification body and given to updated. On failure,
 * error is called. The session-established notification is subscribed to but triggers no action.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.UserUpdateOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.IUserOrganizationDetailsMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.google.common.collect.ImmutableBiMap;

import org.puremvc.java.multicore.interfaces.INotification;

public class UserUpdateOrganizationMediator extends UiProgressMediator
	implements IUserOrganizationDetailsMediator {
	private UserUpdateOrganizationGroupListener userUpdateOrganizationGroupListener;

	public UserUpdateOrganizationMediator(final String p_mediatorName, final BaseActivity baseActivity, final UserUpdateOrganizationGroupListener userUpdateOrganizationGroupListener) {
		super(p_mediatorName, baseActivity);
		this.userUpdateOrganizationGroupListener = userUpdateOrganizationGroupListener;
	}

	@Override
	public void handleNotification(final INotification notification) {

		final String notificationName = notification.getName();
		Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);

		switch (notificationName){
			case "SdkCurrentUserProfileUpdated":
				// The raw ImmutableBiMap must hold the User under the key "userParameter"; if that
				// key is missing, null is passed to updated.
				ImmutableBiMap map = (ImmutableBiMap) notification.getBody();
				User user = (User) map.get("userParameter");
				userUpdateOrganizationGroupListener.updated(user);
				break;
			case "SdkUserSessionFullyEstablished":
				// This notification is received but does nothing here.
				break;
			case "SdkCurrentUserProfileUpdateError":
				userUpdateOrganizationGroupListener.error();
				break;
			default:
				// Any other name is logged at the wtf level and not thrown.
				Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
		}

	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"SdkUserSessionFullyEstablished",
				"SdkCurrentUserProfileUpdated",
				"SdkCurrentUserProfileUpdateError"
		};
	}
}
