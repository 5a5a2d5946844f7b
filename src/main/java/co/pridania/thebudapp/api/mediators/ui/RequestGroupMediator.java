/*
 * Relays pending join requests for a group to a RequestGroupListener. A received pending-user list
 * and a successful answer to a join request both go to responseRequest. The first passes the list
 * result and the second passes the answered user's id, so the two calls differ by argument type.
 * List errors are dropped without a callback, and unknown names are logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.RequestGroupListener;
import co.pridania.thebudapp.api.mediators.IRequestMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ListItemsResult;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.collect.ImmutableMap;

import org.puremvc.java.multicore.interfaces.INotification;

public class RequestGroupMediator extends UiProgressMediator implements IRequestMediator {
    private RequestGroupListener mRequestGroupListener;

    public RequestGroupMediator(String name, BaseActivity baseActivity, RequestGroupListener joinGroupListener) {
        super(name, baseActivity);
        mRequestGroupListener = joinGroupListener;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkPendingUsersListReceived",
                "SdkPendingUsersListError",
                "SdkAnswerToJoinGroupRequestSucceededNotification"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkPendingUsersListReceived": {
                ListItemsResult result = (ListItemsResult) notification.getBody();
                mRequestGroupListener.responseRequest(result);
                break;
            }
            case "SdkUserSessionFullyEstablished": {
                break;
            }
            // A pending-list failure is consumed silently, so the listener gets no error callback.
            case "SdkPendingUsersListError":break;
            case "SdkAnswerToJoinGroupRequestSucceededNotification": {
                // The body is an immutable map holding the answered user's id under the key
                // userId. If that key is absent, get returns null and null is passed on.
                @SuppressWarnings("unchecked") ImmutableMap<String, UserId> map = (ImmutableMap<String, UserId>) notification.getBody();
                UserId userId = map.get("userId");
                mRequestGroupListener.responseRequest(userId);
                break;
            }
            default: {
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
            }
        }
    }
}
