package co.pridania.thebudapp.api.mediators;

import co.pridania.thebudapp.api.TaskListener;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Mediator responsible for handling group task creation and chatter posts.
 */
public class TaskMediator extends UiProgressMediator implements
        IJoinMediator {

    private TaskListener taskListener;

    /**
     * Default constructor.
     *
     * @param mediatorName the name of the mediator
     * @param baseActivity reference to the activity.
     * @param taskListener listener notified about the result.
     */
    public TaskMediator(String mediatorName, BaseActivity baseActivity, TaskListener taskListener) {
        super(mediatorName, baseActivity);
        this.taskListener = taskListener;
    }

    /*
    * List all notification that are interested
    * @see org.puremvc.java.multicore.patterns.mediator.Mediator#listNotificationInterests()
    */
    @Override
    public String[] listNotificationInterests() {
        // Both success notifications map to success(), and both error notifications map to
        // error(type).
        return new String[]{
                "SdkGroupTaskCreated",
                "SdkCreateGroupTaskError",
                "SdkChatterFeedItemPosted",
                "SdkPostChatterFeedItemError"
        };
    }


    /*
    * Handle notifications
    */
    @Override
    public void handleNotification(INotification notification) {
        final String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);

        switch (notificationName) {
            // success() takes no argument, so the listener cannot tell a created task from a
            // posted chatter item.
            case "SdkGroupTaskCreated":
                taskListener.success();
                break;
            // These cases fall through, so chatter-post and task-creation errors are handled
            // alike.
            case "SdkPostChatterFeedItemError":
            case "SdkCreateGroupTaskError":
                // The error detail arrives in the notification type, not the body.
                String type = notification.getType();
                taskListener.error(type);
                break;
            case "SdkChatterFeedItemPosted":
                taskListener.success();
                break;
            default:
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + this.getClass().getSimpleName());
        }
    }
}
