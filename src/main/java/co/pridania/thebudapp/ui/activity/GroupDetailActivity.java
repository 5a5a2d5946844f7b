/*
 * Shows a group the current user can join, and either sends a join or ask-to-join request or hands
 * over to the call screen once membership is confirmed. The Group arrives as a parcelable intent
 * extra. populateGroup draws it into the header views and the members fragment, and sets the
 * floating button's enabled state and icon. On each start the join mediator is registered and
 * asked for fresh details. renderGroup, joinGroup and updateGroup implement JoinGroupListener, the
 * interface passed to that mediator, and they either redraw the page or start GroupCallActivity
 * and finish. The isCurrentUserInGroup flag, set before leaving, decides whether finish plays the
 * close animation.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.JoinGroupListener;
import co.pridania.thebudapp.api.mediators.ui.JoinGroupMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.component.AppBarStateChangeListener;
import co.pridania.thebudapp.ui.component.ControllableAppBarLayout;
import co.pridania.thebudapp.ui.fragment.GroupDetailFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import mbanje.kurt.fabbutton.FabButton;

public class GroupDetailActivity extends BaseActivity implements JoinGroupListener {

    public static final String EXTRA_GROUP = "EXTRA_GROUP";
    private GroupDetailFragment mGroupDetailFragment;

    private FabButton mAddGroup;
    private TextView mGroupName;
    private TextView mGroupDescription;

    private SimpleDraweeView mCircleImageView;

    private JoinGroupMediator mJoinGroupMediator;
    private Group mGroup;
    /**
     * Set true just before handing over to GroupCallActivity; finish reads it to skip the
     * close-from-right transition, since the hand-off already chose its own.
     */
    private boolean isCurrentUserInGroup;
    private ControllableAppBarLayout mAppBarLayout;
    private AppBarStateChangeListener mAppBarStateChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_activity);
        // Every later method dereferences mGroup, so the launching intent must carry a Group under
        // this key.
        mGroup = getIntent().getParcelableExtra("GROUP");

        // Adding this instance's toString to the prefix gives each detail screen a distinct
        // mediator name; onStop and onDestroy rebuild the same string to remove it.
        mJoinGroupMediator = new JoinGroupMediator("IJoinMediator" + toString(), this, this);

        mAddGroup = (FabButton) findViewById(R.id.add_group_fab);
        mGroupName = (TextView) findViewById(R.id.tv_group_name);
        mGroupDescription = (TextView) findViewById(R.id.tv_group_description);
        mGroupDetailFragment = (GroupDetailFragment) getFragmentManager().findFragmentById(R.id.fragment_group_members);


        mCircleImageView = (SimpleDraweeView) findViewById(R.id.profile_image);

        // Must come after the view and fragment lookups above, because populateGroup writes into
        // all of them.
        populateGroup(mGroup);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.group_detail_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        mAppBarLayout = (ControllableAppBarLayout) findViewById(R.id.appbar);
        // Reads mGroup when the state changes, so once renderGroup stores a fresher group the
        // collapsed title follows it.
        mAppBarStateChangeListener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state == State.COLLAPSED) {
                    getSupportActionBar().setTitle(mGroup.getName());
                } else {
                    getSupportActionBar().setTitle("");
                }
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mAppBarStateChangeListener);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // Initial title only; the offset listener replaces it with an empty string or the name
        // once the app bar reports a state.
        ab.setTitle(mGroup.getName());
        AppBarLayout layout = (AppBarLayout) findViewById(R.id.appbar);
        setUpBackArrow(ab);
    }

    @Override
    public void updateGroup(GroupId pGroupId) {
        mAddGroup.showProgress(false);
        mGroup.setPending(true);
        populateGroup(mGroup);
    }

    @Override
    public void updateGroupForce(SdkGroup updatedGroup) {

    }

    @Override
    protected void onStop() {
        getFacade().removeMediator("IJoinMediator" + toString());
        super.onStop();
    }



    /**
     * Pending, banned or rejected disables the button with the selected ask icon; an ask-to-join
     * group gets the unselected ask icon; any other type gets the plus icon. Example: an
     * ASK_TO_JOIN group that is not pending, banned or rejected is enabled with the unselected
     * icon, and a click then sends AskToJoin.
     */
    private void populateGroup(Group group) {
        mGroupName.setText(group.getName());
        mGroupDescription.setText(group.getGroupDescription());

        mGroupDetailFragment.populateGroup(group);
        if (group.getPicture() != null) {
            mCircleImageView.setImageURI(group.getPicture().getUrlString());
        }
        if (group.getPicture() != null && group.getPicture().getUrlString() != null) {
            Picasso.with(this)
                    .load(group.getPicture().getUrlString())
                    .into(mCircleImageView);
        }
        if (group.isPending() || group.isBanned() || group.isRejected()) {
            mAddGroup.setEnabled(false);
            mAddGroup.setIcon(ContextCompat.getDrawable(this, R.drawable.public_ask_selected_white), null);
        } else {
            if (group.getPublicType() == Group.GroupPublicType.ASK_TO_JOIN && !group.isPending()) {
                mAddGroup.setEnabled(true);
                mAddGroup.setIcon(ContextCompat.getDrawable(this, R.drawable.public_ask_unselected_txt), null);
            } else {
                mAddGroup.setEnabled(true);
                mAddGroup.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_plus_white), null);
            }
        }
        // The listener reads mGroup at click time, so it always acts on the most recently drawn
        // group.
        mAddGroup.setOnClickListener(clickListener);
    }

    @Override
    public void renderGroup(SdkGroup sdkGroup) {
        mAddGroup.showProgress(false);
        if (isCurrentUserInGroup(sdkGroup.getGroup())) {
            // User belongs to group. Start call activity
            isCurrentUserInGroup = true;
            Intent intent = new Intent(this, GroupCallActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_GROUP", sdkGroup);
            intent.putExtras(bundle);
            startActivity(intent);
            ActivityUtils.activityFadeIn(this);
            finish();
        } else {
            // User isn't in group
            mGroup = sdkGroup.getGroup();
            populateGroup(mGroup);
        }
    }

    /**
     * Linear scan that compares member ids with the stored current user's id and stops at the
     * first match; an empty member list yields false.
     */
    private boolean isCurrentUserInGroup(Group group) {
        boolean isInGroup = false;
        User currentUser = App.preferenceManager.getCurrentUser();
        for (User user : group.getUsers()) {
            if (user.getUserId().equals(currentUser.getUserId())) {
                isInGroup = true;
                break;
            }
        }
        return isInGroup;
    }

    @Override
    public void joinGroup(SdkGroup sdkGroup) {
        mAddGroup.showProgress(false);
        isCurrentUserInGroup = true;
        goToCallActivity(sdkGroup);
    }

    private void goToCallActivity(SdkGroup sdkGroup) {
        Intent intent = new Intent(this, GroupCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_GROUP", sdkGroup);
        intent.putExtras(bundle);
        startActivity(intent);
        ActivityUtils.activityAppearFromRight(this);
        finish();
    }

    /**
     * The button shows progress until a mediator callback turns it off. A non-pending ask-to-join
     * group sends AskToJoin and every other case sends JoinRequest, both with the group id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAddGroup.showProgress(true);
            if(mGroup.getPublicType() == Group.GroupPublicType.ASK_TO_JOIN && !mGroup.isPending()) {
                mJoinGroupMediator.sendNotification("AskToJoin", mGroup.getGroupId());
            } else  {
               mJoinGroupMediator.sendNotification("JoinRequest", mGroup.getGroupId());
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        getFacade().registerMediator(mJoinGroupMediator);
        mJoinGroupMediator.sendNotification("DetailRequest", mGroup.getGroupId());
        checkConnectionAndSetUI();
    }

    @Override
    protected void onDestroy() {
        getFacade().removeMediator("IJoinMediator" + toString());
        super.onDestroy();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        if (!isCurrentUserInGroup) {
            ActivityUtils.activityCloseFromRight(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, GroupsActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void error() {

    }

}
