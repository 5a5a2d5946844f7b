/*
 * Lets the user pick contacts and groups on two tabs, then either adds the chosen people to an
 * existing group through the SDK proxy or hands them back to the caller as the activity result.
 * The mode depends on the "SDK_GROUP_ID" extra. With it, a mediator registered between onStart and
 * onStop shows progress and closes the screen when the SDK reports success or disconnection.
 * Without it, the picked users are returned under EXTRA_SELECTED_USERS with RESULT_OK.
 * selectFinish gathers the choices by asking the pager adapter for each tab's registered fragment.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.adapter.TabsFragmentPagerAdapter;
import co.pridania.thebudapp.ui.fragment.GroupSelectFragment;
import co.pridania.thebudapp.ui.fragment.UserSelectFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlusBudActivity extends BaseActivity implements GroupSelectFragment.OnGroupSelectListener, BaseActivityInterface {

    /**
     * Key under which the selected users are returned to the caller.
     */
    public static final String EXTRA_SELECTED_USERS = "selected_users";
    public static final String EXTRA_GROUP_ID = "group_id";
    private static final String PHONE_VALIDATION_REGEX = "[^[+][\\d]$]";

    /**
     * True only when a group id was passed in. It guards every use of mMediator, which is
     * otherwise null.
     */
    private boolean isPlusBud;
    private boolean isNetworkAvailable;
    private TabLayout mTabLayout;
    private GroupId mGroupId;
    protected UiProgressMediator mMediator;
    private ProgressDialog mProgressDialog;
    private TabsFragmentPagerAdapter mTabsFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_user_group_activity);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();

        mGroupId = getIntent().getParcelableExtra("SDK_GROUP_ID");

        // Without a group id, no mediator is created and the screen works only as a picker that
        // returns a result.
        if (mGroupId != null) {
            isPlusBud = true;
            initMediator();
        }

        ab.setTitle(getString(R.string.add_others));
        ab.setDisplayHomeAsUpEnabled(true);

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        mTabsFragmentPagerAdapter = new TabsFragmentPagerAdapter(getFragmentManager(), setupPagerItems());

        viewPager.setAdapter(mTabsFragmentPagerAdapter);

        mTabLayout.setupWithViewPager(viewPager);
    }

    private void initMediator() {
        // The anonymous subclass ties the mediator's lifecycle hooks to this activity: progress
        // shows in a dialog, and the screen closes on success or on leaving the group.
        mMediator = new CreateManageGroupMediator(this, true) {
            @Override
            public void actionDoneOk() {
                // The base handling runs before the screen closes.
                super.actionDoneOk();
                PlusBudActivity.this.finish();
            }

            @Override
            protected void showProgressDialog() {
                // Shows a titled, non-indeterminate dialog and keeps it in mProgressDialog so
                // hideProgressDialog can dismiss it.
                PlusBudActivity.this.mProgressDialog = ProgressDialog.show(PlusBudActivity.this,
                        getString(R.string.loading), getString(R.string.adding_buds), false);
            }

            @Override
            protected void hideProgressDialog() {
                PlusBudActivity.this.mProgressDialog.dismiss();
            }

            @Override
            public void onDisconnectedFromGroup(SdkGroupUpdate groupUpdate) {
                PlusBudActivity.this.finish();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isPlusBud) {
            Utils.getFacade().registerMediator(mMediator);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isPlusBud) {
            // Removed by a name built from this activity's toString(), not from a field on the
            // mediator.
            Utils.getFacade().removeMediator("ManageGroupMediator" + toString());
        }
    }

    private List<TabsFragmentPagerAdapter.PagerItem> setupPagerItems() {
        // Tab order is contacts first, then groups, and selectFinish does not depend on that
        // order.
        List<TabsFragmentPagerAdapter.PagerItem> tabs = new ArrayList<>(2);

        TabsFragmentPagerAdapter.PagerItem tab1 = new TabsFragmentPagerAdapter
                .PagerItem(UserSelectFragment.class, getString(R.string.contacts));

        TabsFragmentPagerAdapter.PagerItem tab2 = new TabsFragmentPagerAdapter
                .PagerItem(GroupSelectFragment.class, getString(R.string.groups));

        tabs.add(tab1);
        tabs.add(tab2);

        return tabs;
    }

    @Override
    public void selectFinish() {
        // Holds the selected phone numbers and then the users of the selected groups
        List phoneNumbers = new ArrayList<>();
        List<Group> groups = null;

        // Tabs whose fragment is not yet registered come back null, fail both instanceof checks,
        // and leave the initial values in place.
        for (int i = 0; i < mTabsFragmentPagerAdapter.getCount(); i++) {
            Fragment fragment = mTabsFragmentPagerAdapter.getRegisteredFragment(i);
            if (fragment instanceof UserSelectFragment) {
                phoneNumbers = ((UserSelectFragment) fragment).getSelectedPhoneNumbers();
            } else if (fragment instanceof GroupSelectFragment) {
                groups = ((GroupSelectFragment) fragment).getSelectedGroupIds();
            }
        }

        // phoneNumbers starts as an empty list, so this branch is taken only when the contacts
        // fragment returned null and no group list was obtained. In that case the screen closes
        // with no result.
        if(phoneNumbers == null && groups == null) {
            finish();
        } else {
            if (isPlusBud) {

                List<GroupId> groupIds = new ArrayList<>();

                if (groups != null && !groups.isEmpty()) {
                    for (Group group : groups) {
                        groupIds.add(group.getGroupId());
                    }
                }

                // Progress is forced visible before the SDK call, because the screen only closes
                // later through actionDoneOk().
                mMediator.actionInProgressForceDisplay();
                ISdkProxy sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
                // The contacts fragment may return null even when groups were picked, so an empty
                // list is created to append to.
                if (phoneNumbers == null) {
                    phoneNumbers = new ArrayList<>();
                }
                // The SDK adds people, not groups, so the users of the selected groups go with the
                // picked contacts. The activity closes later, from actionDoneOk().
                phoneNumbers.addAll(getUsersFromGroup(groups));
                sdkProxy.callGroupAndTransientUsers(mGroupId, phoneNumbers);

            } else {
                if (phoneNumbers == null) {
                    phoneNumbers = new ArrayList<>();
                }
                phoneNumbers.addAll(getUsersFromGroup(groups));

                // Reuses the launching intent as the result, so its original extras travel back
                // together with the selection.
                Intent intent = getIntent();
                Bundle extras = new Bundle();
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                extras.putParcelableArrayList(EXTRA_SELECTED_USERS, new ArrayList(phoneNumbers));
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private List<User> getUsersFromGroup(
            List<Group> groups) {
        List<User> users;
        if(groups == null) {
            users = Collections.emptyList();
        }else {
            users = new ArrayList<>();
            for (Group group : groups) {
                users.addAll(group.getUsers());
            }
        }
        return users;
    }

    protected List<User> parseAddedUsers(List<PhoneNo> phones) {
        List<User> users = new ArrayList<>();

        for (PhoneNo phone : phones) {
            User user = new User();
            user.setDisplayName("Sam");

            // Removes the characters matched by the pattern and drops any phone that ends up
            // empty, so the result can be shorter than the input.
            String validPhoneNumber = phone.getNumber().replaceAll(PHONE_VALIDATION_REGEX, "");
            if (!validPhoneNumber.isEmpty()) {
                user.setPhoneNumber(new PhoneNo(validPhoneNumber));
                users.add(user);
            }
        }
        return users;
    }

    @Override
    public boolean isWaitingForResult() {
        // This screen never reports that it is waiting for a result.
        return false;
    }

    @Override
    public View getRootView() {
        // Returns the window's content view as the root.
        return findViewById(android.R.id.content);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

    @Override
    protected void setUIAccordingToNetworkState(boolean isNetworkAvailable) {
        this.isNetworkAvailable = isNetworkAvailable;
    }
}
