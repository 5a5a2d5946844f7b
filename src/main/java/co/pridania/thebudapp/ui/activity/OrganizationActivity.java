/*
 * Provides a search screen over organizations: the toolbar holds a search view that opens already
 * expanded, and each change in its text goes to the embedded OrganizationFragment as a filter. The
 * fragment is found from the layout in onCreate, and the search view is set up in
 * onCreateOptionsMenu. Because hideKeyboard needs that search view, the menu must exist before the
 * home or check item is handled. Collapsing the search finishes the screen, while the check item
 * calls the fragment's check().
 */
package co.pridania.thebudapp.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.OrganizationFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

public class OrganizationActivity extends BaseActivity {

    private OrganizationFragment mOrganizationFragment;
    private SearchView searchView;
    /**
     * Holds the last filter sent to the fragment, or null for no filter, and is used to skip
     * repeated updates.
     */
    private String mSearchTerm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_activity);
        mOrganizationFragment = (OrganizationFragment) getFragmentManager().findFragmentById(R.id.organization_fragment);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        setUpBackArrow(ab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.organization_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.search_group);

        // Expanded at once so the screen opens straight into search input.
        searchItem.expandActionView();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(ContextCompat.getColor(this, R.color.red_v3));

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Returning true marks the submit as handled, so the search view does nothing more
                // with it; filtering already happens as the text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Empty text becomes null, so no filter has a single form. For example, with a
                // current term of 'ab' and new text of '', the new filter is null, which differs,
                // so the term becomes null and the fragment receives the raw ''.
                String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

                // Don't do anything if the filter hasn't actually changed.
                if (mSearchTerm == null && newFilter == null) {
                    return true;
                }
                if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
                    return true;
                }
                mSearchTerm = newFilter;
                mOrganizationFragment.searchText(newText);

                return true;
            }

        });


        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing ends the screen; returning false keeps the view from collapsing,
                // since the activity is finishing anyway.
                mSearchTerm = null;
                finish();
                return false;
            }
        };
        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isCompleted = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before leaving, using the search view's window token.
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.menu_check:
                hideKeyboard();
                mOrganizationFragment.check();
                break;
            default:
                isCompleted = super.onOptionsItemSelected(item);
        }

        return isCompleted;
    }

    public void finish() {
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

    public void hideKeyboard() {
        // HIDE_NOT_ALWAYS hides the soft keyboard unless it was shown with the forced flag.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
