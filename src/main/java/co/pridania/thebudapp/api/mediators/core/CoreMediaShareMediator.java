/*
 * Tracks media sharing in the top group and relays SDK sharing events to IMediaShareMediator
 * listeners. handleNotification unpacks each SDK notification and stores any group it carries as
 * the top group, both in preferences and in the groups mediator. It then calls the matching on...
 * method, which updates the local photo-sharing flag and passes the event to listeners through
 * notifyListeners. The last created shared photo and its index are cached for later reads, and
 * stopSharing asks the SDK proxy to end the session. The static detectChangesAndNotifyListener
 * compares two group snapshots and reports only the sharing states that differ.
 */
package co.pridania.thebudapp.api.mediators.core;

import co.pridania.thebudapp.api.mediators.IMediaShareMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.PreferenceManager;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;

import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;

public class CoreMediaShareMediator extends CoreProgressMediator<IMediaShareMediator> implements IMediaShareMediator {
    private static final String NO_IMPLEMENTATION_UNFORMATTED = "handleNotification for %s is not implemented";

    /**
     * Set when a sharing session starts and cleared on start failure, session end or photo
     * failure, but not on video failure; isSharingSessionStarted ORs it with the stored top
     * group's own flag.
     */
    private boolean mIsPhotoSharingStarted = false;
    /**
     * The photo and index come from SdkGroupSharingPhotoCreated and are never cleared, so they
     * keep the last values even after the session ends; before the first photo they are null and
     * 0.
     */
    private SharedPhoto mSharedPhoto;
    private int mSharedPhotoIndex;


    public CoreMediaShareMediator(String mediatorName) {
        super(mediatorName);
    }

    /**
     * Checks photo, then video, then pause state, and calls the listener only where the value
     * differs, passing (old, new); e.g. a previous group with a running shared photo and a current
     * group without one gives exactly one call, onTopGroupPhotoShareStateChange(true, false). Both
     * groups must be non-null.
     */
    public static void detectChangesAndNotifyListener(SdkGroup previousGroup, SdkGroup currentGroup, OnMediaShareStateChangedListener listener) {
        boolean value1 = previousGroup.hasRunningSharedPhoto();
        boolean value2 = currentGroup.hasRunningSharedPhoto();
        if (value1 != value2) {
            listener.onTopGroupPhotoShareStateChange(value1, value2);
        }

        value1 = previousGroup.hasRunningSharedVideo();
        value2 = currentGroup.hasRunningSharedVideo();
        if (value1 != value2) {
            listener.onTopGroupVideoShareStateChange(value1, value2);
        }

        // Paused counts only while a session is started; the && keeps getSharedMediaInfo from
        // being read otherwise, so a group without a session reads as not paused.
        value1 = previousGroup.isSharingSessionStarted() && previousGroup.getSharedMediaInfo().isPaused();
        value2 = currentGroup.isSharingSessionStarted() && currentGroup.getSharedMediaInfo().isPaused();
        if (value1 != value2) {
            listener.onTopGroupVideoSharePauseResume(value1, value2);
        }

    }

    @Override
    public void handleNotification(INotification notification) {
        super.handleNotification(notification);

        final String notificationName = notification.getName();
        final String notificationType = notification.getType();
        mLogger.d(String.format("handleNotification %s(%s)", notificationName, notificationType));

        switch (notificationName) {
            case "SdkGroupConnectionStateUpdated":
                SdkGroupUpdate groupUpdate = (SdkGroupUpdate) notification.getBody();
                // Only TEMPORARY_DISCONNECTED is forwarded; other connection states are ignored
                // here.
                if (groupUpdate.getConnectionState() == Group.ConnectionState.TEMPORARY_DISCONNECTED) {
                    onTemporaryDisconnected();
                }
                break;

            case "SdkGroupSharingSessionStarted":
                // The group is stored before the event is raised, so isSharingSessionStarted,
                // which reads the stored top group, already reflects it when listeners are called.
                onTopGroupUpdated((SdkGroup) notification.getBody());
                onSharingSessionStarted();
                break;

            case "SdkGroupSharingSessionStartFailed":
                SdkErrorMessage errorMessage = (SdkErrorMessage) notification.getBody();
                // Failure notifications carry the updated group inside the SdkErrorMessage body,
                // unlike the success cases where the group is the body itself.
                onTopGroupUpdated((SdkGroup) errorMessage.getBody());
                // True only when the notification type is exactly this string; any other type is
                // reported as an ordinary start failure.
                boolean startedByAnotherUser = notificationType.equals("SdkAnotherUserIsSharingInThisGroupErrorType");
                onSharingSessionStartFailed(startedByAnotherUser);
                break;

            case "SdkGroupSharingSessionEnded":
                onTopGroupUpdated((SdkGroup) notification.getBody());
                onSharingSessionEnded();
                break;

            case "SdkGroupSharingPhotoCreated":
                // The body is a map keyed by groupSharedPhoto and sharedPhotoIndex; the index is
                // unboxed, so a missing or null index throws NullPointerException.
                Map<String, Object> photoWithIndex = (Map<String, Object>) notification.getBody();
                mSharedPhoto = (SharedPhoto) photoWithIndex.get("groupSharedPhoto");
                mSharedPhotoIndex = (int) (Integer) photoWithIndex.get("sharedPhotoIndex");
                onSharingPhotoCreated(mSharedPhoto, mSharedPhotoIndex);
                break;

            case "SdkGroupSharingVideoFailed":
                errorMessage = (SdkErrorMessage) notification.getBody();
                onTopGroupUpdated((SdkGroup) errorMessage.getBody());
                onSharingVideoFailed();
                break;

            case "SdkGroupSharingPhotoFailed":
                errorMessage = (SdkErrorMessage) notification.getBody();
                onTopGroupUpdated((SdkGroup) errorMessage.getBody());
                onSharingPhotoFailed();
                break;

            default:
                // Reached only for a name outside listNotificationInterests, e.g.
                // "handleNotification for X is not implemented".
                throw new UnsupportedOperationException(String.format(NO_IMPLEMENTATION_UNFORMATTED, notificationName));
        }
    }

    /**
     * Saves the group as the top group in preferences and then hands it to the groups mediator, so
     * both hold the same group.
     */
    private void onTopGroupUpdated(SdkGroup group) {
        App.preferenceManager.setTopGroup(group);
        Utils.getCoreGroupsMediator().onTopGroupUpdated(group);
    }

    @Override
    public String[] listNotificationInterests() {
        // Each name here needs a case in handleNotification, or its default throws.
        return new String[]{
                "SdkGroupConnectionStateUpdated",
                "SdkGroupSharingSessionStarted",
                "SdkGroupSharingSessionStartFailed",
                "SdkGroupSharingSessionEnded",
                "SdkGroupSharingPhotoCreated",
                "SdkGroupSharingPhotoFailed",
                "SdkGroupSharingVideoFailed",
        };
    }

    @Override
    public void onTemporaryDisconnected() {
        mLogger.d("onTemporaryDisconnected");
        // The CallbackSender wraps the listener call that notifyListeners delivers; every on...
        // method below uses the same pattern with its own arguments.
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onTemporaryDisconnected();
            }
        });
    }

    @Override
    public void onSharingSessionStarted() {
        mIsPhotoSharingStarted = true;

        mLogger.d("onSharingSessionStarted");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingSessionStarted();
            }
        });
    }

    @Override
    public void onSharingSessionStartFailed(final boolean startedByAnotherUser) {
        mIsPhotoSharingStarted = false;

        mLogger.d("onSharingSessionStartFailed");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingSessionStartFailed(startedByAnotherUser);
            }
        });
    }

    @Override
    public void onSharingSessionEnded() {
        mIsPhotoSharingStarted = false;

        mLogger.d("onSharingSessionEnded");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingSessionEnded();
            }
        });
    }

    @Override
    public void onSharingPhotoCreated(final SharedPhoto sharedPhoto, final int sharedPhotoIndex) {
        mLogger.d("onSharingPhotoCreated");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingPhotoCreated(sharedPhoto, sharedPhotoIndex);
            }
        });
    }

    @Override
    public void onSharingPhotoFailed() {
        mIsPhotoSharingStarted = false;

        mLogger.d("onSharingPhotoFailed");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingPhotoFailed();
            }
        });
    }

    @Override
    public void onSharingVideoFailed() {
        mLogger.d("onSharingVideoFailed");
        notifyListeners(new CallbackSender<IMediaShareMediator>() {
            @Override
            public void sendCallback(IMediaShareMediator listener) {
                listener.onSharingVideoFailed();
            }
        });
    }

    public boolean isSharingSessionStarted() {
        // True if the stored top group reports a started session or this mediator saw a start
        // without a later end or failure; either source alone is enough.
        return App.preferenceManager.getTopGroup().isSharingSessionStarted() || mIsPhotoSharingStarted;
    }

    public SharedPhoto getSharedPhoto() {
        return mSharedPhoto;
    }

    public int getSharedPhotoIndex() {
        return mSharedPhotoIndex;
    }

    public void stopSharing() {
        // Nothing to end when neither source knows of a session.
        if (!isSharingSessionStarted()) return;

        PreferenceManager pm = App.preferenceManager;
        // With a null SharedMediaInfo nothing is sent, even if the local flag says a session
        // started.
        SharedMediaInfo info = pm.getTopGroup().getSharedMediaInfo();
        // only the user who started the sharing may end it
        if (info != null && pm.getCurrentUser().getUserId().equals(info.getUserId())) {
            // The request goes through the SdkProxy registered with the facade; local state
            // changes only when the ended or failure notification comes back.
            ISdkProxy sdk = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
            sdk.endMediaSharingOnGroup(pm.getTopGroup().getGroup().getGroupId());
        }
    }
}
