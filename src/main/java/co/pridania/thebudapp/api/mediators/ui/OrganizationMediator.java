/*
 * Passes organization lists and organization search results from the SDK to an
 * OrganizationListener. The plain list and the search result both carry a ListItemsPaginatedResult
 * and go to the same renderOrganization call, so the listener cannot tell a search from a listing.
 * Both error notifications map to a single onError. The session-established notification is
 * ignored, and any other name is logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.OrganizationListener;
import co.pridania.thebudapp.api.mediators.IOrganizationMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;

import org.puremvc.java.multicore.interfaces.INotification;

public class OrganizationMediator extends UiProgressMediator implements IOrganizationMediator {
    /**
     * The only receiver of results, taken from the constructor's searchGroupListener argument.
     */
    private OrganizationListener mOrganizationListener;

    public OrganizationMediator(String name, BaseActivity baseActivity, OrganizationListener searchGroupListener) {
        super(name, baseActivity);
        mOrganizationListener = searchGroupListener;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkUserSessionFullyEstablished",
                "SdkOrganizationsListReceived",
                "SdkOrganizationsListError",
                "SdkOrganizationsSearchError",
                "SdkOrganizationsSearchResultListReceived"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkOrganizationsListReceived": {
                ListItemsPaginatedResult organizations = (ListItemsPaginatedResult) notification.getBody();
                mOrganizationListener.renderOrganization(organizations);
                break;
            }
            case "SdkOrganizationsSearchResultListReceived": {
                // Uses the same body type and callback as the plain list above.
                ListItemsPaginatedResult organizations = (ListItemsPaginatedResult) notification.getBody();
                mOrganizationListener.renderOrganization(organizations);
                break;
            }
            case "SdkOrganizationsListError":
            // List and search failures pass no detail to the listener.
            case "SdkOrganizationsSearchError":{
                mOrganizationListener.onError();
                break;
        }
            case "SdkUserSessionFullyEstablished": {
                break;
            }
            default: {
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
            }
        }
    }
}
