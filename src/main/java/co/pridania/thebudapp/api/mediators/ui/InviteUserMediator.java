/*
 * Relays phone-invitation results from the SDK to an InviteUserListener. The mediator subscribes
 * to invitation, reinvitation and status notifications, plus session establishment.
 * handleNotification casts each body to the type its case expects before calling the listener. The
 * listener given at construction is the only receiver. Listed notifications that have no case of
 * their own, including the error ones, fall to the default and are logged at wtf level.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.InviteUserListener;
import co.pridania.thebudapp.api.mediators.IInviteUserMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.invite.InvitePhoneNo;
import com.belravan.client.sdk.dataobjects.invite.InvitePhoneResult;

import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;

public class InviteUserMediator extends UiProgressMediator implements IInviteUserMediator {
    private InviteUserListener mInviteUserListener;

    public InviteUserMediator(String name, BaseActivity baseActivity, InviteUserListener joinGroupListener) {
        super(name, baseActivity);
        mInviteUserListener = joinGroupListener;
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkPendingUserReinvitedNotification",
                "SdkPendingUserReinvitationError",
                "SdkPhoneContactInvited",
                "SdkPhoneContactInvitationError",
                "SdkInvitePhoneStatusesListReceived",
                "SdkInvitePhoneStatusesError",
                "SdkUserSessionFullyEstablished"
        };
    }

    @Override
    public void handleNotification(INotification notification) {
        String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        switch (notificationName) {
            case "SdkInvitePhoneStatusesListReceived": {
                // The cast cannot check the map's type arguments, hence the suppression.
                @SuppressWarnings("unchecked") Map<String, InvitePhoneNo> statuses = (Map<String, InvitePhoneNo>) notification.getBody();
                mInviteUserListener.renderStatuses(statuses);
                break;
            }
            case "SdkPhoneContactInvited": {
                InvitePhoneResult result = (InvitePhoneResult) notification.getBody();
                // Passes the phone number string alongside the full phone object and the invite
                // points total that the result reports after this invite.
                mInviteUserListener.renderInvite(result.getPhoneNo().getNumber(), result.getPhoneNo(), result.getUpdatedInvitePoints());
                break;
            }
            // Session establishment is consumed here without a callback, so it does not reach the
            // wtf log.
            case "SdkUserSessionFullyEstablished": {
                break;
            }
            default: {
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + getClass().getSimpleName());
            }
        }
    }
}
