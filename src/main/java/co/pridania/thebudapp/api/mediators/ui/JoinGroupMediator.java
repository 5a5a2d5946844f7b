/*
 * Relays group-information and join outcomes from the SDK to a JoinGroupListener. Each handled
 * notification name maps to one listener call. Group info renders the group, and a completed join
 * passes the joined group. A successful ask-to-join request passes only the group id, and either
 * error calls error() with no details. Session establishment is subscribed but ignored, and any
 * other name is logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.mediators.IJoinMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import org.puremvc.java.multicore.interfaces.INotification;

public class JoinGroupMediator extends UiProgressMediator implements IJoinMediator {
    private JoinGroupListener mJoinGroupListener;

    public JoinGroupMediator(String name, BaseActivity baseActivity, JoinGroupListener joinGroupListener) {
        super(name, baseActivity);
        mJoinGroupListener = joinGroupListener;

    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkGroupInfoReceivedNotification",
                "SdkGetGroupInfoErrorNotification",
                "SdkUserJoinedGroupNotification",
                "SdkJoinGroupErrorNotification",
                "SdkUserSessionFullyEstablished",
                "SdkAskToJoinGroupSucceededNotification"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkGroupInfoReceivedNotification": {
                // Uses the same body type as the join case, but routes it to renderGroup for
                // display rather than to joinGroup.
                SdkGroup sdkGroup = (SdkGroup) notification.getBody();
                mJoinGroupListener.renderGroup(sdkGroup);
                break;
            }
            case "SdkUserJoinedGroupNotification": {
                SdkGroup sdkGroup = (SdkGroup) notification.getBody();
                mJoinGroupListener.joinGroup(sdkGroup);
                break;
            }
            case "SdkAskToJoinGroupSucceededNotification": {
                // A join request sent for approval carries only the group id, not a full SdkGroup.
                GroupId groupId = (GroupId) notification.getBody();
                mJoinGroupListener.updateGroup(groupId);
                break;
            }
            case "SdkGetGroupInfoErrorNotification":
            // Group-info and join failures share one callback, so the listener cannot tell them
            // apart.
            case "SdkJoinGroupErrorNotification": {
                mJoinGroupListener.error();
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
