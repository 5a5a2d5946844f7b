/*
 * Builds the explore screen and its toolbar in onCreate and runs the connection check on each
 * onStart. It forwards the search view's text to the fragment from the layout as its filter. Both
 * menu listeners call the fragment field, so they rely on onCreate having found it.
 */
package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.GroupExploreFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

/**
 * Public groups of the user's organization (GroupExploreFragment). The action-bar search field
 * searches them; closing it returns to the whole list.
 */
public class GroupExploreActivity extends BaseActivity {

    private GroupExploreFragment mExploreFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_explore_activity);
        // Looked up in the layout inflated just above, so setContentView must come first. The menu
        // listeners below use this field without a null check.
        mExploreFragment = (GroupExploreFragment) getFragmentManager().findFragmentById(R.id.frg_explore);
        initToolBar(getString(R.string.explore_groups), true);
        setFinishNavigationClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so coming back to the screen checks the
        // connection again.
        checkConnectionAndSetUI();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_explorer_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_group);
        // The cast assumes the menu item's action view is the support SearchView.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Results already follow each keystroke.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text is no filter, which the fragment takes as null.
                mExploreFragment.searchText(TextUtils.isEmpty(newText) ? null : newText);
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the search field expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Hides the keyboard before the filter is reset. Returning true lets the item
                // collapse.
                mExploreFragment.hideKeyboardClearFocus();
                mExploreFragment.searchText(null);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish, which is where Android lets an activity replace its
        // exit transition.
        ActivityUtils.activityCloseFromRight(this);
    }
}
