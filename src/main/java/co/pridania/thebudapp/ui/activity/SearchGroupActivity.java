/*
 * Runs a group search screen. When the options menu is built, the toolbar's search item is
 * expanded at once. Each distinct change of the query text is passed to the SearchGroupFragment
 * found in the layout. mSearchTerm holds the last filter passed on, with empty text stored as
 * null, so the same text is not sent twice. Collapsing the search item does one of two things: if
 * an EditText has focus, it hides the keyboard and clears focus; otherwise it closes the activity.
 * Closing goes through the finish override, which adds the right-side close animation.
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
import android.view.View;
import android.widget.EditText;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.SearchGroupFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;

public class SearchGroupActivity extends BaseActivity {

    private SearchGroupFragment searchFragment;
    private String mSearchTerm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_group_activity);
        // Both menu listeners call this fragment, so it must be found here before the menu is
        // built.
        searchFragment = (SearchGroupFragment) getFragmentManager().findFragmentById(R.id.frg_search);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);
        final ActionBar ab = getSupportActionBar();
        // The title is hidden because the expanded search field fills the toolbar.
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        setUpBackArrow(ab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkConnectionAndSetUI();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.main_content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.group_explorer_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.search_group);
        // The item is expanded so the search field is open when the screen shows. This happens
        // before the expand listener is attached below.
        searchItem.expandActionView();
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // search_src_text is the text field inside the support SearchView, so the typed text gets
        // the same colour as the toolbar title.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(ContextCompat.getColor(this, R.color.red_v3));

        // Links the view to the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Submitting the query does nothing extra, because filtering already happens on
                // each text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String newFilter;
                if (!TextUtils.isEmpty(newText))
                    newFilter = newText;
                else
                    newFilter = null;

                // Example: typing "ab" sends "ab", and a second "ab" is ignored here. Clearing the
                // field turns newFilter into null, so the else branch stores null and calls
                // searchText(null).
                if (mSearchTerm == null && newFilter == null) {
                    return true;
                } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
                    return true;
                } else {
                    mSearchTerm = newFilter;
                    searchFragment.searchText(newFilter);
                }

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
                // Decides whether this collapse only dismisses typing or leaves the screen.
                View vFocus = SearchGroupActivity.this.getCurrentFocus();

                if (vFocus != null && vFocus instanceof EditText) {
                    searchFragment.hideKeyboardClearFocus();
                    // Only runs when the term is null or empty: it resets the field to that value
                    // and searches the fragment with it again.
                    if (TextUtils.isEmpty(mSearchTerm)) {
                        ((EditText) vFocus).setText(mSearchTerm);
                        searchFragment.searchText(mSearchTerm);
                    }
                } else {
                    // The term is dropped before closing, since the screen is ending.
                    mSearchTerm = null;
                    finish();
                }

                // Returning false stops the action view from collapsing.
                return false;
            }
        };
        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow goes through onBackPressed, so it behaves the same as the back key.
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
        // Runs after super.finish, so finishing from the collapse listener also gets the
        // right-side close helper.
        ActivityUtils.activityCloseFromRight(this);
    }
}
