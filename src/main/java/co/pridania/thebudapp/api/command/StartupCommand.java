/*
 * Bootstraps the PureMVC core in a fixed order. It maps notification names to commands, then
 * builds the SDK proxy from the app resources and starts it, then sends "LoadAppSettings" to begin
 * loading, and finally registers the core mediators that track top-level screens. Commands must be
 * mapped before that first send, or "LoadAppSettings" would reach no command. If AppResources
 * cannot be obtained, it stops after mapping the commands, so no SDK proxy or core mediators are
 * created.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.command.media.DownloadContentCommand;
import co.pridania.thebudapp.api.command.media.file.FileCommand;
import co.pridania.thebudapp.api.command.media.gallery.GalleryCommand;
import co.pridania.thebudapp.api.command.media.link.LinkCommand;
import co.pridania.thebudapp.api.command.media.link.SearchContentCommand;
import co.pridania.thebudapp.api.mediators.IIntroMediator;
import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.api.mediators.core.CoreIntroMediator;
import co.pridania.thebudapp.api.mediators.core.CoreMediaShareMediator;
import co.pridania.thebudapp.api.mediators.core.CoreTopLevelMediator;
import co.pridania.thebudapp.api.mediators.core.TopNotificationsMediator;
import co.pridania.thebudapp.manager.AppResources;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkConfigurationData;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.util.Logger;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * PureMVC Startup Command
 */
public class StartupCommand extends SimpleCommand {
    /**
     * Evaluates to "StartupCommand".
     */
    public static final String NAME = StartupCommand.class.getSimpleName();

    /**
     * Bound to this instance and used only to report a failure to get AppResources.
     */
    private Logger mLogger = new Logger(this);

    @Override
    public void execute(final INotification notification) {
        final Facade facade = this.getFacade();

        Utils.MVC_TRACE_LOGGER.d("Registering Commands Started");

        // initialize commands...
        facade.registerCommand("LoginOrRedirect", new StartupRedirectCommand());
        // navigation
        facade.registerCommand("ToGroups", new TopLevelNavigateCommand());
        // Each call maps one notification name to one command instance. Names are matched exactly,
        // so senders must use these strings verbatim, including mixed styles such as
        // "Search_MY_CANCEL" and the upper-case media names.
        facade.registerCommand("ForceToGroups", new TopLevelForceNavigateCommand());

        // Startup SDK internal processes
        facade.registerCommand("LoadAppSettings", new StartLoadAppDataCommand());
        // "LoadAppSettings" is the one notification this method sends itself, after the SDK proxy
        // has been created.
        facade.registerCommand("LoginApp", new StartLoginAppDataCommand());
        facade.registerCommand("SdkForceAvailableMandatoryUpdate", new MandatoryUpdateCommand());

        // Activation (phone + code)
        facade.registerCommand("ActivationFlowSendCodeRequest", new StartSendActivationCodeCommand());
        // StartLoginCommand expects the email in the body and the password in the notification
        // type.
        facade.registerCommand("LoginRequest", new StartLoginCommand());
        facade.registerCommand("SetUpEmailRequest", new SetUpEmailCommand());
        facade.registerCommand("ForgotPasswordRequest", new ForgotPasswordCommand());

        facade.registerCommand("SdkTokenSent", new DoneSendActivationCodeCommand());
        // StartActivatePhoneWithCodeCommand uses the activation-code mediator without a null
        // check, so that screen must be registered before this request is sent.
        facade.registerCommand("ActivationFlowActivateCodeRequest",
                new StartActivatePhoneWithCodeCommand());
        facade.registerCommand("SdkUserActivated", new DoneActivationCommand());
        facade.registerCommand("ContactsSync",
                new SyncContactsCommand());

        // 'First Login' -> Activation Screens (user details + group)
        facade.registerCommand("ActivationFlowUpdateUserRequest", new StartUpdateUserInLoginFlowCommand());
        // There are two user-update paths. The login-flow request shows progress on the user-name
        // or activation-code screen, while this settings request shows none.
        facade.registerCommand("SettingsUpdateUserRequest", new StartUpdateUserCommand());
        facade.registerCommand("SdkUserInternalLogInError", new LoginErrorCommand());
        // A login and a profile update both end in DoneLoginOrUpdateCommand, each name with its
        // own instance.
        facade.registerCommand("SdkUserLoggedIn", new DoneLoginOrUpdateCommand());
        facade.registerCommand("SdkCurrentUserProfileUpdated", new DoneLoginOrUpdateCommand());

        // Groups List
        facade.registerCommand("GroupListRequest", new StartGroupsListCommand());
        // The body of "GroupNextListRequest" must be the page index as an Integer.
        facade.registerCommand("GroupNextListRequest", new StartNextGroupsListCommand());
        facade.registerCommand("SdkGroupListReceived", new DoneGroupsListCommand());
        facade.registerCommand("SdkGroupListError", new ErrorGroupsListCommand());

        // Logout, group search and membership requests
        facade.registerCommand("ActivationInitialize", new LogoutCommand());
        facade.registerCommand("SearchMyGroupStartRequest", new SearchMyGroupCommand());
        facade.registerCommand("SearchMyGroupNextRequest", new SearchNextMyGroupsCommand());
        facade.registerCommand("Search_MY_CANCEL", new SearchCancelMyGroupsCommand());
        facade.registerCommand("SearchPublicGroupStartRequest", new SearchPublicGroupsCommand());
        facade.registerCommand("SearchPublicGroupNextRequest", new SearchPublicGroupNextGroupCommand());
        facade.registerCommand("Search_PUBLIC_CANCEL", new SearchCancelPublicGroupsCommand());
        facade.registerCommand("ExploreFixedRequest", new ExploreFixedGroupCommand());
        facade.registerCommand("ExploreRequest", new ExplorePublicGroupsCommand());
        facade.registerCommand("AskToJoin", new AskToJoinGroupCommand());
        facade.registerCommand("PendingList", new PendingUsersGroupCommand());
        facade.registerCommand("RequestAnwsear", new PendingAnswerUserCommand());

        // Create Group
        facade.registerCommand("OrganizationList", new OrganizationListCommand());
        facade.registerCommand("SearchOrganizations", new SearchOrganizationCommand());
        facade.registerCommand("SearchOrganizationsNextPage", new SearchOrganizationNextPageCommand());
        facade.registerCommand("StopSearchOrganization", new StopSearchOrganizationCommand());
        facade.registerCommand("OneToOneChat", new OneToOneChatCommand());

        facade.registerCommand("SearchUser", new SearchUserCommand());
        facade.registerCommand("SearchUserNextPage", new SearchUserNextPageCommand());
        facade.registerCommand("StopSearchUser", new StopSearchUserCommand());
        facade.registerCommand("SearchUserList", new OrganizationUserListCommand());

        // Invites of phone contacts (InviteFragment)
        facade.registerCommand("InviteRequest", new InvitePhoneContactCommand());
        facade.registerCommand("ListDetailRequest", new InvitePhoneStatusesCommand());

        facade.registerCommand("CreateGroupRequest", new StartCreateOrManageGroupCommand());
        // Create and update share StartCreateOrManageGroupCommand, which checks for the exact name
        // "UpdateGroupRequest" to pick updateGroup. Renaming that string here alone would turn
        // updates into creates.
        facade.registerCommand("UpdateGroupRequest", new StartCreateOrManageGroupCommand());

        // Delete and leave both find their progress mediator by "ManageGroupMediator" plus the
        // notification type, so their senders must set that type.
        facade.registerCommand("DeleteGroupRequest", new StartDeleteGroupCommand());
        facade.registerCommand("LeaveGroupRequest", new StartLeaveGroupCommand());

        facade.registerCommand("DetailRequest", new DetailsGroupCommand());
        facade.registerCommand("JoinRequest", new JoinGroupCommand());
        
        // Reuses DetailsGroupCommand, with a separate instance from the one for "DetailRequest".
        facade.registerCommand("GroupDetailRequest", new DetailsGroupCommand());

        facade.registerCommand("StartGroupConnect",new GroupConnectStartCommand());
        facade.registerCommand("StartGroupDisconnect",new GroupDisconnectStartCommand());

        // Group media
        facade.registerCommand("DETAIL_GALLERY",new GalleryCommand());
        facade.registerCommand("DETAIL_FILE",new FileCommand());
        facade.registerCommand("DETAIL_LINK",new LinkCommand());
        facade.registerCommand("SEARCH_LINK",new SearchContentCommand());
        // Link and file searches share SearchContentCommand, each with its own instance.
        facade.registerCommand("SEARCH_FILE",new SearchContentCommand());
        facade.registerCommand("DOWNLOAD_CONTENT",new DownloadContentCommand());

        // Group chat
        facade.registerCommand("SdkGroupChatJoinRoom", new JoinRoomCommand());
        facade.registerCommand("SdkGroupChatSendMessage",new SendChatMessageCommand());
        facade.registerCommand("SdkGroupChatLoadHistoryMessage",new LoadChatMoreHistoryCommand());
        facade.registerCommand("SdkGroupChatLeave",new ChatLeaveCommand());
        facade.registerCommand("SdkGroupChatStateChange",new ChatStateChangedCommand());
        facade.registerCommand("SdkGroupChatResendMessage",new ChatResendMessageCommand());

        facade.registerCommand("SdkGroupChatSendImage",new ChatSendMediaCommand());
        facade.registerCommand("SdkGroupChatRedownloadMessage",new ChatRedownloadMessageCommand());

        facade.registerCommand("SdkSendAnswer",new ChatSendAnswerCommand());

		facade.registerCommand("SdkGroupChatReportUser", new ChatReportUserCommand());

		// Tasks
		facade.registerCommand("CREATE_TASK", new CreateTaskCommand());
		facade.registerCommand("POST_CHATTER", new PostChatterCommand());

		facade.registerCommand("SetDefaultOrganization",new UpdateOrganizationCommand());

        Utils.MVC_TRACE_LOGGER.d("Registering Commands Done");

        // Initialize SDK
        /*
         * Resources bridge used to create the SDK configuration
         */
        AppResources resources;
        // If getInstance throws, the method logs and returns here. All commands stay registered,
        // but no SDK proxy is built, "LoadAppSettings" is not sent and no core mediators exist.
        try {
            resources = AppResources.getInstance();
        }
        catch (Exception e) {
            mLogger.e("Can't acquire AppResources", e);
            return;
        }

        Utils.MVC_TRACE_LOGGER.d("SdkConfigurationData");
        // The SDK configuration is built from the app resources and passed, with the facade, to
        // the SdkProxy constructor.
        SdkConfigurationData configurationData = resources.createSdkConfigData();
        // The Start commands reach the proxy through retrieveProxy("SdkProxy"), not through this
        // local reference.
        ISdkProxy sdkProxy = new SdkProxy(facade, configurationData);
        // Called before "LoadAppSettings" is sent, so the proxy has run its startup step by the
        // time StartLoadAppDataCommand calls startLoadingApplicationData.
        sdkProxy.onApplicationStartup();

        // Kick application life cycle by notifying SDK in order to trigger it startup process
        facade.sendNotification("LoadAppSettings");

        // These mediators are registered after "LoadAppSettings" has been sent. PureMVC delivers
        // notifications synchronously, so none of them sees a notification fired during that send.
        Utils.MVC_TRACE_LOGGER.d("Registering Core Mediators Started");
        facade.registerMediator(new TopNotificationsMediator<>(TopNotificationsMediator.NAME));
        // UI screen trackers
        facade.registerMediator(new CoreIntroMediator(IIntroMediator.NAME));
        facade.registerMediator(new CoreTopLevelMediator("TopLevelMediator"));
        // StartGroupsListCommand looks up its progress mediator by this exact string, so both must
        // stay the same.
        facade.registerMediator(new CoreGroupsMediator("GroupsListMediator"));
        facade.registerMediator(new CoreMediaShareMediator("MediaShareMediator"));
        Utils.MVC_TRACE_LOGGER.d("Registering Core Mediators Done");

        Utils.MVC_TRACE_LOGGER.i("MVC Core initialized");
    }
}
