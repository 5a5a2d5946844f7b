package co.pridania.thebudapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.fragment.DrawerFragment;
import co.pridania.thebudapp.ui.fragment.GroupExplorerFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

/**
 * The main screen: the user's groups (GroupsFragment) under the explore strip, and the drawer with
 * the organization's people (DrawerFragment). Opening it asks the SDK for the groups list. On the
 * first run it shows the public groups explorer (GroupExplorerFragment) instead, whose button opens
 * this screen again.
 */
public class GroupsActivity extends BaseActivity implements DrawerFragment.OnDrawerListener,
        GroupExplorerFragment.OnGroupExplorerListener {

    private DrawerLayout mDrawerLayout;
    private DrawerFragment mDrawerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.preferenceManager.shouldExplorerGroupBeShown()) {
            setContentView(R.layout.groups_explorer_activity);
            initToolBar(getString(R.string.explore_groups), false);
            return;
        }
        setContentView(R.layout.groups_activity);
        initToolBar(getString(R.string.groups), false);

        mDrawerFragment = (DrawerFragment) getFragmentManager().findFragmentById(R.id.drawer_fragment);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerFragment.onDrawerListener(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mDrawerFragment.onDrawerListener(false);
            }
        };
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        findViewById(R.id.add_group_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a managed group the edit screen creates a new one.
                startActivity(new Intent(GroupsActivity.this, GroupEditActivity.class));
                ActivityUtils.activityAppearFromRight(GroupsActivity.this);
            }
        });

        // A full list from the server; the fragment first shows the stored one.
        getFacade().sendNotification("GroupListRequest", false, "GroupListRequestTypeSystem");
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkConnectionAndSetUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.groups_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            startActivity(new Intent(this, SearchGroupActivity.class));
            ActivityUtils.activityAppearFromRight(this);
            return true;
        }
        if (item.getItemId() == R.id.menu_invite) {
            // Invites phone contacts to the user's organization.
            startActivity(new Intent(this, InviteActivity.class));
            ActivityUtils.activityAppearFromRight(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangeTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onUserSelected(SdkGroup group) {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(this, GroupCallActivity.class);
        intent.putExtra("EXTRA_GROUP", group);
        startActivity(intent);
        ActivityUtils.activityAppearFromRight(this);
    }

    @Override
    public void settingScreen() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, SettingsActivity.class));
        ActivityUtils.activityAppearFromRight(this);
    }
}
