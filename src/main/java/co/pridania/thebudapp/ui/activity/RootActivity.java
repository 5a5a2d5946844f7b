package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IIntroMediator;
import co.pridania.thebudapp.api.mediators.ui.UiIntroMediator;
import co.pridania.thebudapp.api.mediators.ui.UiMediator;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.internal.IUserNotificationsProxy;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * Root activity of the task
 * <p>
 * Redirects based on login state and current configurations.
 * <p>
 * When opened from an incoming call notification, connects to the given group.
 */
public class RootActivity extends BaseActivityExtension {

    /**
     * Tag for logging
     */
    private static final String LOG_TAG = RootActivity.class.getSimpleName();

    /** Associated mediator with this activity */
    private UiMediator mMediator;

    /**
     * Called when this activity is created
     *
     * @param savedInstanceState Bundle of instance data to obtain previous data when the activity has been destroyed
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity already sits below this one in the task, it finishes instead of
        // starting a second root. A finish() inside onCreate skips onStart and onStop, so
        // mMediator, left null on this path, is not touched by them.
        if (!isTaskRoot()) {
            Log.w(LOG_TAG, "Main Activity is not the root.  Finishing Main Activity instead of launching.");
            finish();

        } else {

            setContentView(R.layout.root_activity);


            /** Intro mediator of this activity */
            mMediator = new UiIntroMediator(IIntroMediator.NAME, this, getRootView(), this);

            /** Check for notification click */
            final Intent intent = getIntent();
            // Only intents opened from a push notification carry "type".
            if (intent != null && intent.getStringExtra("type") != null) {
                /** Get type and group id */
                final IUserNotificationsProxy.PushNotificationType pushType = IUserNotificationsProxy.PushNotificationType.getTypeByKey(intent
                        .getStringExtra("type"));

                final String groupIdentifierToConnect = intent.getStringExtra("group_id");

                // Only incoming-call types connect to the group. Any other notification just opens
                // the app.
                if (groupIdentifierToConnect != null && getFacade() != null
                        && IUserNotificationsProxy.INCOMING_CALL_PUSH_NOTIFICATION_TYPES.contains(pushType)) {

                    ISdkProxy iSdkProxy =
                            (ISdkProxy) getFacade().retrieveProxy("SdkProxy");

                    if (iSdkProxy != null) {
                        GroupId groupId = new GroupId(groupIdentifierToConnect);

                        // The connect is queued to run after the full dump. The dump notification
                        // is then sent with that group marked as connected.
                        iSdkProxy.startGroupConnectActionAfterFullDump(groupId);
                        iSdkProxy.sendGroupsDumpNotificationWithConnectedGroup(groupId);
                    }
                }
            }
        }
    }

    /**
     * This method will register callbacks, views and mediators
     */
    @Override
    protected void init() {
        //Nothing to do
    }

    /**
     * This method should be used to unsubscribe all registered views
     */
    @Override
    protected void cleanup() {
        mMediator.unsubscribeFromCallbacks();
    }


    /**
     * Called when this activity is about to be displayed
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed before loadSettingsOrRedirect, so the mediator is already listening when the
        // notifications below are sent.
        mMediator.subscribeToCallbacks();
        loadSettingsOrRedirect();
    }

    /**
     * Called when this activity is not visible
     */
    @Override
    protected void onStop() {
        super.onStop();
        mMediator.unsubscribeFromCallbacks();
    }

    /**
     * Redirects if logged in, otherwise logs in when the settings are valid
     */
    private void loadSettingsOrRedirect() {

        Facade facade = getFacade();

        IConfigurationsProxy iConfigProxy = (IConfigurationsProxy) facade.retrieveProxy("ConfigurationsProxy");
        ISdkProxy iSdkProxy = (ISdkProxy) facade.retrieveProxy("SdkProxy");

        /** See if our session is still valid */
        if (iSdkProxy.isLoggedIn()) {
            // When neither branch matches, nothing is sent and this screen stays as it is.
            facade.sendNotification("LoginOrRedirect");

        } else if (iConfigProxy.hasValidSettings()) {
            /** Not logged in but the settings are valid, so log in */
            facade.sendNotification("LoginApp");
        }

    }

    @Override
    public View getRootView() {
        return findViewById(R.id.root_activity_root_layout);
    }
}
