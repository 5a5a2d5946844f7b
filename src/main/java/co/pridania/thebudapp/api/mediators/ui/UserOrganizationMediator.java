/*
 * Relays organization-user results to a UserOrganizationGroupListener. Plain and search user lists
 * go to the matching renderUsers overload, list and search errors go to onError, and one-on-one
 * group info goes to joinOneToOneGroup. When the user session is fully established,
 * hideNotification is called. Notifications that match no case are logged instead of thrown.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.UserOrganizationGroupListener;
import co.pridania.thebudapp.api.mediators.IUserOrganizationMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

import org.puremvc.java.multicore.interfaces.INotification;

public class UserOrganizationMediator extends UiProgressMediator
	implements IUserOrganizationMediator {
	/**
	 * This is set once in the constructor and used without a null check, so it must not be null.
	 */
	private UserOrganizationGroupListener mUserOrganizationGroupListener;

	public UserOrganizationMediator(final String p_mediatorName, final BaseActivity baseActivity, final UserOrganizationGroupListener searchGroupListener) {
		super(p_mediatorName, baseActivity);
		mUserOrganizationGroupListener = searchGroupListener;
	}

	@Override
	public void handleNotification(final INotification notification) {

		final String notificationName = notification.getName();
		Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);

		switch (notificationName){
			case "SdkOrganizationUsersSearchResultListReceived":
				// Search results and paginated lists have different body types, so each case casts
				// to its own type before choosing the renderUsers overload.
				SearchResult searchResult = (SearchResult)notification.getBody();
				mUserOrganizationGroupListener.renderUsers(searchResult);
				break;
			case "SdkOrganizationUsersListReceived":
				ListItemsPaginatedResult listItemsPaginatedResult = (ListItemsPaginatedResult) notification.getBody();
				mUserOrganizationGroupListener.renderUsers(listItemsPaginatedResult);
				break;
			// Both user-list and user-search failures end in the same onError call, with no detail
			// passed on.
			case "SdkOrganizationUsersListError":
			case "SdkOrganizationUsersSearchError":
				mUserOrganizationGroupListener.onError();
				break;
			case "SdkOrganizationsSearchError":
			case "SdkOrganizationsListError":
				mUserOrganizationGroupListener.onError();
				break;
			case "SdkOneOnOneGroupInfoReceivedNotification":
				SdkGroup sdkGroup = (SdkGroup) notification.getBody();
				// The group body is passed on unchanged, and the listener performs the join.
				mUserOrganizationGroupListener.joinOneToOneGroup(sdkGroup);
				break;
			case "SdkUserSessionFullyEstablished":
				hideNotification();
				break;
			default:
				// Unexpected names are logged at the wtf level rather than thrown.
				Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
		}

	}

	@Override
	public String[] listNotificationInterests() {
		// Only these names are delivered, so a switch case whose name is missing here is never
		// reached.
		return new String[]{
				"SdkUserSessionFullyEstablished",
				"SdkOrganizationUsersSearchResultListReceived",
				"SdkOrganizationUsersSearchError",
				"SdkOrganizationUsersListReceived",
				"SdkOrganizationUsersListError",
				"SdkOneOnOneGroupInfoReceivedNotification"
		};
	}
}
