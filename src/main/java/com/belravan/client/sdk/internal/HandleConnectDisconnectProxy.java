/*
 * Turns session connect and disconnect notifications into calls on the groups state machine of
 * SdkProxy. These come from the address lookup, connect and disconnect APIs, and from the media
 * channel. handleStateChange first resets the last connection error type to null and the failure
 * type to GENERAL. Only the error notifications overwrite these, copying them from the
 * SdkErrorMessage before calling the matching failure method. Success bodies are
 * SdkNotificationBody objects whose data is either a map carrying "groupId" or the GroupId itself.
 * Unknown names are ignored.
 */
package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.SdkNotificationBody;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.sdkGroupFSM.SdkGroupFSMProxy;
import com.belravan.client.sdk.util.Logger;

import java.util.Map;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class HandleConnectDisconnectProxy extends Proxy {

    /**
     * The proxy NAME
     */
    public static final String NAME = "HandleConnectDisconnectProxy";

    private Logger logger = new Logger(this);

    public HandleConnectDisconnectProxy() {
        super(NAME);
    }

    public void handleStateChange(String name, Object body, String stackName) {
        SdkProxy sdkProxy = (SdkProxy) getFacade().retrieveProxy("SdkProxy");
        SdkGroupFSMProxy fsmProxy = sdkProxy.getGroupsStateMachine();
        // The reset comes first so a success notification never leaves the error details of an
        // earlier failure on the state machine.
        fsmProxy.setLastServerConnectionErrorType(null);
        fsmProxy.setLastServerConnectionSdkFailureType(ISdkProxy.SdkFailureType.GENERAL);

        try {

            //  Manage business use case depending on notification name.
            switch (name) {
                //  API responses.
                case "ApiGroupGetAddress": {
                    SdkNotificationBody notificationBody = (SdkNotificationBody)body;
                    Map paramsMap = (Map) notificationBody.getData();
                    GroupId groupId = (GroupId) paramsMap.get("groupId");
                    // The whole map goes on with the group id, so the state machine gets the
                    // address data from the response.
                    fsmProxy.sipAddressReceived(paramsMap, groupId);
                }
                break;
                case "ApiGroupGetAddressError": {
                    // Error bodies wrap the original SdkNotificationBody. Here its data is the
                    // GroupId itself, not a map as in the connect and disconnect errors.
                    SdkErrorMessage msg = (SdkErrorMessage)body;
                    fsmProxy.setLastServerConnectionErrorType(msg.getErrorType());
                    fsmProxy.setLastServerConnectionSdkFailureType(msg.getFailureType());
                    SdkNotificationBody sdkNotificationBody = (SdkNotificationBody)msg.getBody();
                    GroupId groupId = (GroupId)sdkNotificationBody.getData();
                    fsmProxy.sipAddressReceivingFailedForGroup(groupId);
                }
                break;
                case "ApiGroupConnect": {
                    SdkNotificationBody notificationBody = (SdkNotificationBody)body;
                    Map paramsMap = (Map) notificationBody.getData();
                    GroupId groupId = (GroupId) paramsMap.get("groupId");
                    fsmProxy.serverConnectedToGroup(groupId, paramsMap);
                }
                break;
                case "ApiGroupConnectError": {
                    SdkErrorMessage msg = (SdkErrorMessage)body;
                    fsmProxy.setLastServerConnectionErrorType(msg.getErrorType());
                    fsmProxy.setLastServerConnectionSdkFailureType(msg.getFailureType());

                    SdkNotificationBody sdkNotificationBody = (SdkNotificationBody)msg.getBody();
                    Map paramsMap = (Map) sdkNotificationBody.getData();
                    GroupId groupId = (GroupId) paramsMap.get("groupId");
                    fsmProxy.serverConnectionFailedToGroup(groupId);
                }
                break;
                case "ApiGroupDisconnect": {
                    SdkNotificationBody notificationBody = (SdkNotificationBody)body;
                    Map paramsMap = (Map) notificationBody.getData();
                    GroupId groupId = (GroupId)paramsMap.get("groupId");
                    // "groupWentOffline" is passed as the forced flag. It is null when the map has
                    // no such key.
                    Boolean forced = (Boolean) paramsMap.get("groupWentOffline");
                    fsmProxy.serverDisconnectedFromGroup(groupId, forced);
                }
                break;
                case "ApiGroupDisconnectError": {
                    SdkErrorMessage msg = (SdkErrorMessage)body;
                    fsmProxy.setLastServerConnectionErrorType(msg.getErrorType());
                    fsmProxy.setLastServerConnectionSdkFailureType(msg.getFailureType());

                    SdkNotificationBody sdkNotificationBody = (SdkNotificationBody)msg.getBody();
                    Map paramsMap = (Map) sdkNotificationBody.getData();

                    GroupId groupId = (GroupId) paramsMap.get("groupId");
                    fsmProxy.serverDisconnectionFailedFromGroup(groupId);
                }
                break;
                //  Events from other notifiers.
                case "MediaGroupConnectDone": {
                    // For the media notifications, the body's data is the GroupId directly.
                    SdkNotificationBody notificationBody = (SdkNotificationBody)body;
                    GroupId groupId = (GroupId)notificationBody.getData();
                    fsmProxy.mediaChannelConnectedToGroup(groupId);
                }
                break;
                case "MediaGroupDisconnectDone": {
                    SdkNotificationBody notificationBody = (SdkNotificationBody)body;
                    GroupId groupId = (GroupId)notificationBody.getData();
                    fsmProxy.mediaChannelDisconnectedFromGroup(groupId);
                }
                break;
                default:
                    break;
            }

        }
        catch (Exception e) {
            // A wrong body type, a missing map or a failure inside the state machine is logged
            // here and not rethrown. The reset error fields stay as set before the switch.
            logger.e("fsm proxy or mContext doesn't exist for this group with body: " + body, e);
        }
    }
}
