/*
 * Drives the UI side of creating and editing a group: it listens for group SDK notifications,
 * turns error types into alert dialogs, and closes the progress dialog when an operation finishes.
 * handleNotification first checks the notification type. A null type is handled by notification
 * name; otherwise the type goes through three lookup tables, then a general network error path.
 * The inform methods build a dialog listing the users that could not be added and store a runnable
 * in a static field shared by all instances. onEvent posts that runnable once a string alert
 * dialog is dismissed. The IGroupsListCallback methods have empty bodies.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Pair;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.IGroupsListCallback;
import co.pridania.thebudapp.api.mediators.ICreateManageGroupMediator;
import co.pridania.thebudapp.ui.activity.PlusBudActivity;
import co.pridania.thebudapp.ui.activity.PlusBudOrganizationActivity;
import co.pridania.thebudapp.ui.activity.SimpleActivity;
import co.pridania.thebudapp.ui.dialog.BudAlertDialog;
import co.pridania.thebudapp.ui.dialog.BudStringAlertDialog;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.FailedToAddGroupInfo;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.group.SdkGroupsUpdate;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Mediator to handle manage/create group pages UI
 */
public class CreateManageGroupMediator
        extends UiProgressMediator
        implements ICreateManageGroupMediator, IGroupsListCallback {

    /**
     * Dialog tags: the two FAILED_USERS tags mark the failed-users dialog from group creation or
     * update, and UNKNOWN_PROBLEM marks the fallback dialog shown when no failed user has a
     * recognised error type.
     */
    private static final String CREATE_GROUP_FAILED_USERS = "CREATE_GROUP_FAILED_USERS";
    private static final String UPDATE_GROUP_FAILED_USERS = "UPDATE_GROUP_FAILED_USERS";
    private static final String UNKNOWN_PROBLEM = "UNKNOWN_PROBLEM";
    /**
     * Tag for every error dialog shown from handleNotification; being public, the same tag is
     * visible outside this class.
     */
    public static final String CREATE_MANAGE_GROUP_ERROR = "CREATE_MANAGE_GROUP_ERROR";

    /**
     * Static, so it is shared by every instance of this mediator: the last inform call wins, and
     * onEvent clears it after posting, so each stored runnable is posted at most once.
     */
    private static Runnable runnableToLaunchOnDialogDismiss;

    /**
     * Uses the caller's support object with no root view; the mediator name comes from the
     * activity instance.
     */
    public CreateManageGroupMediator(Activity simpleActivity, boolean isEdit, IBaseMediatorSupport mediatorSupport) {
        super(getMediatorName(simpleActivity), simpleActivity, null, mediatorSupport);
    }

    /**
     * Only this overload passes a root view, taken from the SimpleActivity, which also serves as
     * the mediator support.
     */
    public CreateManageGroupMediator(SimpleActivity simpleActivity, boolean isEdit) {
        super(getMediatorName(simpleActivity), simpleActivity, simpleActivity.getRootView(), simpleActivity);
    }

    /**
     * The activity itself serves as the mediator support, and no root view is given.
     */
    public CreateManageGroupMediator(PlusBudActivity simpleActivity, boolean isEdit) {
        super(getMediatorName(simpleActivity), simpleActivity, null, simpleActivity);
    }

    public CreateManageGroupMediator(PlusBudOrganizationActivity simpleActivity, boolean isEdit) {
        super(getMediatorName(simpleActivity), simpleActivity, null, simpleActivity);
    }

    public static String getMediatorName(boolean isEdit) {
        return "ManageGroupMediator";
    }

    /**
     * Appends the activity's toString, so activities whose toString values differ get separately
     * named mediators instead of sharing one name.
     */
    public static String getMediatorName(Activity baseActivity) {
        return "ManageGroupMediator" + baseActivity.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRegister() {
        super.onRegister();

    }

    @Override
    protected boolean hasCorePart() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRemove() {
        super.onRemove();
    }

    /*** IGroupsListCallback implementation ***/

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupsSet(List<SdkGroup> sdkGroups) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshMediaChannels() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLocalDump(SdkGroupsUpdate sdkGroupsUpdate) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFullDumpAcquired(SdkGroupsUpdate updates) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupUpdated(SdkGroup sdkGroup) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshChangedGroups(List<SdkGroup> updateGroups,
                                     final boolean resortNeeded) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupDeleted(GroupId groupId) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserRemoved(GroupId groupId) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectedToGroup(final SdkGroupUpdate sdkGroupUpdate) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDisconnectedFromGroup(final SdkGroupUpdate sdkGroupUpdate) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTemporaryDisconnected(final SdkGroupUpdate sdkGroupUpdate) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTemporaryReconnecting(final SdkGroupUpdate sdkGroupUpdate) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void switchToSilence() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTempDisconnectTimerTick(long millisUntillFinished) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectedTimeTimerTick(long milisecUntillFinished) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTopGroupUpdated(SdkGroup buddyActiveGroup) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTopGroupPhotoShareStateChange(boolean isShareInitiatedLocally, boolean isSharing) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTopGroupVideoShareStateChange(boolean isShareInitiatedLocally, boolean isSharing) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTopGroupVideoSharePauseResume(boolean isShareInitiatedByLocalUser, boolean isVideoSharePaused) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadGroupFail() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserLeftAloneChanged(boolean isAlone, String groupName) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onGroupUpdated(Group group) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMicStateChanged(boolean micEnabled) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void isNetworkEnabled(boolean isNetworkRecognized) {

    }

    /**
     * Table to dynamically and statically build alertDialogs. Informative notifications need to be shown via dialogs
     */
    final private static Map<String, Pair<Integer, Integer>> NOTIFICATION_TYPE_TO_MESSAGE_LINK_DYNAMIC = new HashMap<String, Pair<Integer, Integer>>() {{
        // Each entry maps an error type to a title resource and a body format resource;
        // handleNotification formats the body with a limit read from the configuration proxy.
        put("SdkUserHasTooManyGroupsErrorType", new Pair<>(R.string.user_has_too_many_groups, R.string.user_has_too_many_groups_body));
        put("SdkUpdateGroupTooManyUsersErrorType", new Pair<>(R.string.group_has_too_many_users, R.string.group_has_too_many_users_body));
        put("SdkGroupNameIsNotValidErrorType", new Pair<>(R.string.group_name_is_too_long, R.string.group_name_is_too_long_body));
        put("SdkUserIsNotAllowedToPlusBudInThisGroupErrorType", new Pair<>(R.string.not_allowed, R.string.you_are_not_allowed_to_add_user));
        put("SdkUserIsNotConnectedToGroupErrorType", new Pair<>(R.string.not_connected, R.string.group_is_currently_not_connected));
    }};

    /**
     * Error types whose dialog title and body are fixed resources, shown by resource id with no
     * formatting.
     */
    final private static Map<String, Pair<Integer, Integer>> NOTIFICATION_TYPE_TO_MESSAGE_LINK_STATIC = new HashMap<String, Pair<Integer, Integer>>() {{
        put("SdkUpdateGroupIsUnauthorizedErrorType", new Pair<>(R.string.unauthorized_group_update, R.string.unauthorized_group_update_body));
        put("SdkUpdateGroupLiveRemoveUsersIsForbiddenErrorType", new Pair<>(R.string.user_removal_forbidden, R.string.user_removal_forbidden_body));
        put("SdkOwnerCantLeaveGroupErrorType", new Pair<>(R.string.owner_cant_leave_group, R.string.owner_cant_leave_group_body));
    }};

    /**
     * Invalid phone number error types. handleNotification checks this table only after the other
     * two, and a match throws a RuntimeException carrying the entry and the notification instead
     * of showing a dialog.
     */
    final private static Map<String, Pair<Integer, Integer>> DYNAMIC_BODY_NOTIFICACTIONS = new HashMap<String, Pair<Integer, Integer>>() {{
        put("SdkCreateGroupInvalidPhoneNumbersErrorType", new Pair<>(R.string.some_numbers_are_invalid, R.string.some_numbers_are_invalid_body_first_part));
        put("SdkUpdateGroupInvalidPhoneNumbersErrorType", new Pair<>(R.string.some_numbers_are_invalid, R.string.some_numbers_are_invalid_body_first_part));
    }};


    /**
     * Names this mediator receives. The name-based cases in handleNotification run only when the
     * type is null; for any other type, the dialog is chosen by the type, not the name.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "SdkCreateGroupError",
                "SdkUpdateGroupError",
                "SdkDeleteGroupError",
                "SdkLeaveGroupError",
                "SdkUserIsNotConnectedToGroupErrorType",
                /* handle typical group events */
                "SdkGroupConnectionStateUpdated",
                "SdkGroupUpdated",
                "SdkGroupCreated",
                // these two are used to force to update groups
                "SdkUserLeftGroup",
                "SdkUserDeletedGroup",
                "SdkUserSessionFullyEstablished"
        };
    }

    @Override
    public void handleNotification(INotification iNotification) {
        String notificationName = iNotification.getName();
        String notificationType = iNotification.getType();
        Utils.MVC_TRACE_LOGGER.d("handleNotification: " + notificationName + "." + notificationType);

        // A null type selects name-based handling of success and connection events. Any non-null
        // type is looked up in the static table, then the dynamic table, then the invalid-number
        // table, and then compared with the general error type.
        if (notificationType == null) {
            switch (notificationName) {
                case "SdkGroupCreated":
                case "SdkGroupUpdated":
                    // A create or update succeeded, so the progress dialog and its pending
                    // callbacks are closed before success is reported.
                    hideProgressDialogRemoveCallbacks();
                    actionDoneOk();
                    break;

                case "SdkUserSessionFullyEstablished":
                    // Once the session is established again, the shown notification is cleared and
                    // the inherited network-available handling runs.
                    hideNotification();
                    onNetworkAvailable();
                    break;

                case "SdkGroupConnectionStateUpdated": {
                    SdkGroupUpdate sdkgroupUpdate = (SdkGroupUpdate) iNotification.getBody();
                    final Group.ConnectionState connectionState = sdkgroupUpdate.getConnectionState();
                    mLogger.d("switching to connection state = " + connectionState);
                    mLogger.d("group name is = " + sdkgroupUpdate.getSdkGroup().getGroup().getName());

                    // Only DISCONNECTED is forwarded; other states are just logged above.
                    switch (connectionState) {
                        case DISCONNECTED:
                            onDisconnectedFromGroup(sdkgroupUpdate);
                            break;
                        default:
                            break;
                    }
                }
                break;

                case "SdkUserLeftGroup":
                case "SdkUserDeletedGroup":
                    // Leaving or deleting a group sends a ForceToGroups notification so the groups
                    // are updated.
                    sendNotification("ForceToGroups");
                    break;
            }
        } else if (NOTIFICATION_TYPE_TO_MESSAGE_LINK_STATIC.containsKey(notificationType)) {
            Pair<Integer, Integer> titleAndBody = NOTIFICATION_TYPE_TO_MESSAGE_LINK_STATIC.get(notificationType);
            mBaseMediatorSupport.showDialog(BudAlertDialog.newInstance(titleAndBody.first, titleAndBody.second), CREATE_MANAGE_GROUP_ERROR);
            hideProgressDialogRemoveCallbacks();
        } else if (NOTIFICATION_TYPE_TO_MESSAGE_LINK_DYNAMIC.containsKey(notificationType)) {
            Pair<Integer, Integer> titleAndBody = NOTIFICATION_TYPE_TO_MESSAGE_LINK_DYNAMIC.get(notificationType);
            // The title is resolved to a string here because BudStringAlertDialog takes strings,
            // not resource ids.
            String title = mContext.getString(titleAndBody.first);
            IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
            // Stays 0 for the two dynamic types that have no limit case below. The body is then
            // formatted with 0, and Java formatting ignores that extra argument when the string
            // has no placeholder.
            int limitationInt = 0;
            switch (notificationType) {
                case "SdkUserHasTooManyGroupsErrorType":
                    // Example: if getMaxGroupsForUser returns 10, the too-many-groups body is
                    // formatted with 10.
                    limitationInt = configurationsProxy.getMaxGroupsForUser();
                    break;
                case "SdkUpdateGroupTooManyUsersErrorType":
                    limitationInt = configurationsProxy.getMaxUsersInGroup();
                    break;
                case "SdkGroupNameIsNotValidErrorType":
                    limitationInt = configurationsProxy.getGroupNameMaxLength();
                    break;
                default:
                    break;
            }

            // body text is formatted with the configured limit
            String body = mContext.getString(titleAndBody.second, limitationInt);
            mBaseMediatorSupport.showDialog(BudStringAlertDialog.newInstance(title, body), CREATE_MANAGE_GROUP_ERROR);
            hideProgressDialogRemoveCallbacks();
        } else if (DYNAMIC_BODY_NOTIFICACTIONS.containsKey(iNotification.getType())) {
            throw new RuntimeException("What the hell? \n" + DYNAMIC_BODY_NOTIFICACTIONS.get(iNotification.getType()) + "\n" + iNotification);
        } else if (notificationType.equals("SdkGeneralErrorType")) {
            SdkErrorMessage errorMessage = (SdkErrorMessage) iNotification.getBody();
            showNetworkErrorMessageFromError(errorMessage);
        } else {
            // Any other type is logged and reported as a failed action, using the notification's
            // text.
            mLogger.e("Something strange going on with notification " + iNotification);
            actionDoneWithError(iNotification.toString());
        }

    }

    /**
     * Shared by the three inform methods. The caller supplies the first-part resource for the
     * too-many-groups paragraph and the dialog tag, so creation and update get different wording
     * and tags.
     */
    private void showDialogAboutFailedUsers(List<FailedToAddUserInfo> failedToAddUserInfos, final int tooManyGroupsTextFirstPart, final String dialogTag) {
        // dismiss progress dlg about update user list...
        hideProgressDialogRemoveCallbacks();

        // show inner error dialog
        final Resources resources = mContext.getResources();
        StringBuilder bodyTextBuilder = new StringBuilder();
        final String title = resources.getString(R.string.some_users_cant_be_added_to_group);
        final List<FailedToAddUserInfo> tooManyGroupsUsers = new LinkedList<>();
        final List<FailedToAddUserInfo> invalidNumberUsers = new LinkedList<>();
        // Sorts failures by error type: ERROR_TOO_MANY_GROUPS and ERROR_INVALID_EMAIL each get
        // their own paragraph, ERROR_NOT_DEFINED is logged, and any other type is dropped.
        for (FailedToAddUserInfo failedToAddUserInfo : failedToAddUserInfos) {
            switch (failedToAddUserInfo.getErrorType()) {
                case ERROR_NOT_DEFINED:
                    Utils.TRACE_LOGGER.e("Error type not defined for " + failedToAddUserInfo);
                    break;
                case ERROR_TOO_MANY_GROUPS:
                    tooManyGroupsUsers.add(failedToAddUserInfo);
                    break;
                case ERROR_INVALID_EMAIL:
                    invalidNumberUsers.add(failedToAddUserInfo);
                    break;
                default:
                    break;
            }
        }

        // With no sortable failures (for example, all ERROR_NOT_DEFINED or an empty list), a
        // generic error dialog is shown under UNKNOWN_PROBLEM and the method returns without
        // building the string dialog.
        if ((tooManyGroupsUsers.size() + invalidNumberUsers.size()) == 0) {
            mBaseMediatorSupport.showDialog(BudAlertDialog.newErrorInstance(R.string.unknown_problem), UNKNOWN_PROBLEM);
            return;
        }

        if (tooManyGroupsUsers.size() > 0) {
            appendFailsInfo(tooManyGroupsUsers,
                    tooManyGroupsTextFirstPart,
                    R.string.some_users_cant_be_added_to_managed_group_second_part,
                    resources,
                    bodyTextBuilder);
            // The newline separates the too-many-groups paragraph from the invalid-number
            // paragraph when both are present.
            bodyTextBuilder.append("\n");
        }
        if (invalidNumberUsers.size() > 0) {
            appendFailsInfo(invalidNumberUsers,
                    R.string.some_numbers_are_invalid_body_first_part,
                    R.string.some_numbers_are_invalid_body_second_part,
                    resources,
                    bodyTextBuilder);
        }

        final BudStringAlertDialog budStringAlertDialog
                = BudStringAlertDialog.newInstance(title,
                bodyTextBuilder.toString());
        mBaseMediatorSupport.showDialog(budStringAlertDialog, dialogTag);
    }

    /**
     * Appends the first part, the names joined by ", ", then the second part, and returns the same
     * builder. Example: users Ann and Bo give first part + "Ann, Bo" + second part.
     */
    private StringBuilder appendFailsInfo(final List<FailedToAddUserInfo> failedToAddUserInfos,
                                          final int bodyPartOne,
                                          final int bodyPartTwo,
                                          final Resources resources,
                                          StringBuilder stringBuilder) {
        StringBuilder bodyText = stringBuilder.append(resources.getString(bodyPartOne));
        for (FailedToAddUserInfo failedToAddUserInfo : failedToAddUserInfos) {
            // Falls back to the email when the display name is null.
            if (failedToAddUserInfo.getDisplayName() != null) {
                bodyText.append(failedToAddUserInfo.getDisplayName());
            } else {
                bodyText.append(failedToAddUserInfo.getEmail());
            }
            bodyText.append(", ");
        }
        // Removes the trailing ", " left by the loop; both callers pass only non-empty lists, so
        // these two characters are always that separator.
        bodyText.delete(bodyText.length() - 2, bodyText.length());
        bodyText.append(resources.getString(bodyPartTwo));
        return bodyText;
    }

    @Override
    public void informOnGroupCreationAboutFailedUsers(
            List<FailedToAddUserInfo> failedToAddUserInfos,
            Runnable runnable) {
        // The dialog is shown before the runnable is stored; the runnable runs only when a
        // BudStringAlertDialog dismiss event reaches onEvent.
        showDialogAboutFailedUsers(
                failedToAddUserInfos,
                R.string.some_users_cant_be_added_to_created_group_first_part,
                CREATE_GROUP_FAILED_USERS);

        runnableToLaunchOnDialogDismiss = runnable;
    }

    @Override
    public void informOnGroupUpdateAboutFailedUsers(
            List<FailedToAddUserInfo> failedToAddUserInfos,
            Runnable runnable) {
        showDialogAboutFailedUsers(
                failedToAddUserInfos,
                R.string.some_users_cant_be_added_to_updated_group_first_part,
                UPDATE_GROUP_FAILED_USERS);

        runnableToLaunchOnDialogDismiss = runnable;
    }

    @Override
    public void informOnGroupUpdateAboutFailedUsersAndGroups(
            final List<FailedToAddUserInfo> usersFailedToAdd,
            final List<FailedToAddGroupInfo> groupsFailedToAdd,
            final Runnable runnableToLaunchOnUserConfirmation) {
        // Uses the same wording and tag as informOnGroupUpdateAboutFailedUsers.
        showDialogAboutFailedUsers(
                usersFailedToAdd,
                R.string.some_users_cant_be_added_to_updated_group_first_part,
                UPDATE_GROUP_FAILED_USERS);
        runnableToLaunchOnDialogDismiss = runnableToLaunchOnUserConfirmation;
    }

    /**
     * Handles a BudStringAlertDialog dismiss event: it closes the progress dialog, posts the
     * stored runnable to the main thread handler, and clears the static field so that runnable is
     * not posted again.
     */
    public void onEvent(final BudStringAlertDialog.OnDismissEvent onDismissEvent) {
        hideProgressDialog();
        if (runnableToLaunchOnDialogDismiss != null) {
            mMainThreadHandler.post(runnableToLaunchOnDialogDismiss);
            runnableToLaunchOnDialogDismiss = null;
        }
    }

    @Override
    public void onProximityNear(boolean isNearNow) {

    }
}
