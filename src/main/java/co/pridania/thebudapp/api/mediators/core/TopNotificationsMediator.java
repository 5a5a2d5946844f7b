/*
 * Turns each real-time group message notification into one BudNotificationData whose text is all
 * the message strings joined together, then shows it through the same path as a direct
 * showNotification call. Show and hide calls are passed to every registered listener through
 * notifyListeners. Each show also stores its data, so getLastNotificationData returns the most
 * recent one, and a hide leaves that stored value as it is. The mediator implements the same
 * presenter and listener interfaces that its Listener type must implement, and it reports itself
 * as never muted and never removed.
 */
package co.pridania.thebudapp.api.mediators.core;

import co.pridania.thebudapp.api.mediators.NotifyingMediator;
import co.pridania.thebudapp.api.mediators.ui.MutableListener;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.mediators.INotificationPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Turns real-time group messages into top notifications and forwards show / hide calls to its listeners.</br>
 * Remembers the last notification that was shown.
 */

public class TopNotificationsMediator<Listener extends INotificationPresenter & MutableListener> extends NotifyingMediator<Listener> implements INotificationPresenter, MutableListener {
    public static final String NAME = TopNotificationsMediator.class.getSimpleName();

    /**
     * Set on every showNotification call, including calls made from handleNotification. It is null
     * until the first show and is not cleared by hideNotification.
     */
    private BudNotificationData mLastNotificationData;

    public TopNotificationsMediator(String mediatorName)
    {
        // Passes null as the second constructor argument, because this mediator only relays calls.
        super(mediatorName, null);
    }

    @Override
    public void showNotification(final BudNotificationData data) {
        // data.toString() runs first, so a null data throws here before the stored value or any
        // listener is touched.
        Utils.MVC_TRACE_LOGGER.d(String.format("showNotification(%s)", data.toString()));

        // Stored before listeners are called, so a listener that reads getLastNotificationData
        // inside its callback already sees this data.
        mLastNotificationData = data;
        notifyListeners(new CallbackSender<Listener>(){
            @Override
            public void sendCallback(Listener listener) {
                listener.showNotification(data);
            }
        });
    }

    @Override
    public void hideNotification() {
        notifyListeners(new CallbackSender<Listener>(){
            @Override
            public void sendCallback(Listener listener) {
                listener.hideNotification();
            }
        });
    }

    @Override
    public void handleNotification(INotification notification) {
        switch (notification.getName()) {
            case "SdkReceivedGroupsRealTimeMessages": {
                // A new data object is built for each notification, and only its text is set.
                BudNotificationData budNotificationData = new BudNotificationData();
                // Raw cast: the body must be a HashMap keyed by GroupId with lists of strings, or
                // this throws ClassCastException.
                Map<GroupId, List<String>> body = (HashMap) notification.getBody();
                StringBuilder stringBuilder = new StringBuilder();
                // Messages are appended with no separator, in HashMap key order, which is
                // unspecified. For example, group A with ["hi", "there"] and group B with ["ok"]
                // gives "hithereok" or "okhithere". An empty map still shows a notification with
                // empty text.
                for (GroupId groupId  : body.keySet()) {
                    // A group mapped to a null list makes the inner loop throw
                    // NullPointerException.
                    List<String> message = body.get(groupId);
                    for (String mes : message) {
                        stringBuilder.append(mes);
                    }
                }
                budNotificationData.setText(stringBuilder.toString());
                showNotification(budNotificationData);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String[] listNotificationInterests() {
        // This is the only subscribed name, so the default branch of handleNotification is not
        // reached through normal registration.
        return new String[] {
                "SdkReceivedGroupsRealTimeMessages"
        };
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isRemove() {
        return false;
    }

    /**
     * Returns null until a notification has been shown.
     */
    public BudNotificationData getLastNotificationData() {
        return mLastNotificationData;
    }

}
