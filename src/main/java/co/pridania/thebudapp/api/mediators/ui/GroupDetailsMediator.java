/*
 * Relays group-page SDK notifications to a JoinGroupListener. Received group info is rendered, a
 * successful answer to a join request forces a group update, a joined group is passed on, and
 * either error notification reports an error. Every handled name returns; session establishment is
 * ignored, and any other name is logged as a failure.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.mediators.IGroupDetailsMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.google.common.collect.ImmutableMap;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * This Mediator used to show group page, and handle user activities connected with group
 */
public class GroupDetailsMediator extends UiProgressMediator implements IGroupDetailsMediator {

    /**
     * Receives every callback; it is set once in the constructor and used without a null check.
     */
    private JoinGroupListener mJoinGroupListener;

    public GroupDetailsMediator(String name, BaseActivity baseActivity, final JoinGroupListener joinGroupListener) {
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
                "SdkAnswerToJoinGroupRequestSucceededNotification"
        };
    }

    @Override
    public void handleNotification(INotification iNotification) {
        String name = iNotification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + name);

        // Each handled name returns. Any other name reaches the wtf log below.
        switch (name) {
            case "SdkUserSessionFullyEstablished": {
                // do nothing
                return;
            }

            case "SdkGroupInfoReceivedNotification": {
                SdkGroup sdkGroup = ((SdkGroup) iNotification.getBody());
                mJoinGroupListener.renderGroup(sdkGroup);
                return;
            }

            case "SdkAnswerToJoinGroupRequestSucceededNotification": {

                // This body is a map, and the group is read under the key "groupParameter";
                // ImmutableMap.get returns null if that key is absent.
                ImmutableMap body = (ImmutableMap) iNotification.getBody();
                SdkGroup groupParameter = (SdkGroup) body.get("groupParameter");
                mJoinGroupListener.updateGroupForce(groupParameter);
                return;
            }

            case "SdkJoinGroupErrorNotification":
            case "SdkGetGroupInfoErrorNotification": {
                mJoinGroupListener.error();
                return;
            }

            case "SdkUserJoinedGroupNotification": {
                SdkGroup sdkGroupJoined = (SdkGroup) iNotification.getBody();
                mJoinGroupListener.joinGroup(sdkGroupJoined);
                return;
            }
        }

        // Reached only for names that no case above handles.
        Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
    }


}
