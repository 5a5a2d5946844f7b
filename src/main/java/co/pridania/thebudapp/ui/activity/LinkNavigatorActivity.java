/*
 * Routes a link the app was opened with. In onStart, a user with no stored profile is sent to
 * LoginActivity, and a logged-in user whose link path has the "group" segment and at least two
 * segments triggers a group-details request through a mediator. Any other case goes to
 * GroupsActivity. The mediator replies through JoinGroupListener: renderGroup opens
 * GroupCallActivity for public members and GroupDetailActivity otherwise, while error falls back
 * to GroupsActivity. Each path that starts another activity also finishes this one, and the
 * mediator is removed in onStop under the same instance-based name.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.mediators.ui.GroupDetailsMediator;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.util.Logger;

/**
 * This activity may be used to find the target activity of given link.
 */
public class LinkNavigatorActivity extends BaseActivity implements JoinGroupListener {

    /**
     * Created only when a group link is handled.
     */
    private GroupDetailsMediator mGroupDetailsMediator;

    //====================================================================================================
    // Variables
    //====================================================================================================

    private Logger logger = new Logger(this);

    //====================================================================================================
    // Activity
    //====================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        final IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        // An empty profile means the user is not logged in, so the link is dropped and the login
        // screen is shown instead.
        if (!configurationsProxy.getUserProfile().isPresent()) {
            logger.d("User not log in navigate to LoginActivity");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Intents without data, such as a plain launch, go to the groups list.
            final Uri uri = getIntent().getData();
            if (uri != null) {
                navigateToGroup(uri);
            } else {
                nivageToMain();
            }
        }
    }

    //====================================================================================================
    // Methods
    //====================================================================================================

    private void navigateToGroup(@NonNull final Uri uri) {
        // The group id is read from the second path segment
        if( (uri.getPathSegments().size() < 2) || !uri.getPathSegments().contains("group")){
            // For a path like /group/abc the segments are ["group", "abc"] and the id is "abc"; a
            // path like /abc has one segment and goes to the groups list.
            logger.d("No Path og group navigate to nivageToMain");
            nivageToMain();
        } else {
            final String groupId = uri.getPathSegments().get(1);
            logger.d("Search for group id "+ groupId);
            // Adding toString() gives each activity instance its own mediator name, and onStop
            // builds the same string to remove it.
            mGroupDetailsMediator = new GroupDetailsMediator("IGroupDetailsMediator" + toString(),
                    this, LinkNavigatorActivity.this);
            getFacade().registerMediator(mGroupDetailsMediator);
            // The answer arrives later through renderGroup or error, which both leave this
            // activity.
            mGroupDetailsMediator.sendNotification("GroupDetailRequest",new GroupId(groupId));
        }
    }

    /**
     * These three callbacks are not used by this activity and are left empty.
     */
    @Override
    public void joinGroup(SdkGroup groups) {

    }

    @Override
    public void updateGroup(GroupId groupId) {

    }

    @Override
    public void updateGroupForce(SdkGroup group) {

    }

    @Override
    public void renderGroup(SdkGroup sdkGroup) {
        final Group group = sdkGroup.getGroup();
        final Intent intent;
        // The same Group parcelable under "GROUP" goes to either screen; only the target depends
        // on public membership.
        if(group.isPublicMember()){
            logger.d("User isPublicMember of "+group.getGroupId().getIdentifier() +" navigate to GroupCallActivity");
            intent = new Intent(this,GroupCallActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putParcelable("GROUP", group);
            intent.putExtras(bundle);
        } else {
            logger.d("User is not member of "+group.getGroupId().getIdentifier() +" navigate to GroupDetailActivity");
            intent = new Intent(this,GroupDetailActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putParcelable("GROUP", group);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void error() {
        nivageToMain();
    }

    private void nivageToMain(){
        startActivity(new Intent(this,GroupsActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        // Removed before super.onStop so no reply is delivered once the activity is stopped.
        getFacade().removeMediator("IGroupDetailsMediator" + toString());
        super.onStop();
    }
}
