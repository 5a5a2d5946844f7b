/*
 * Base class for paged media lists that add a toolbar search box. The SearchView listener and the
 * endless-scroll listener share the current query, mSearchTerm. Typing a new term starts a fresh
 * search, and clearing the text reloads the unfiltered list. Each page request triggered by
 * scrolling goes to nextPage or nextSearchPage, depending on whether a term is set. Subclasses
 * supply the four loading methods and must set baseMediaAdapter before any query text arrives.
 */
package co.pridania.thebudapp.ui.media;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.component.EndlessRecyclerOnScrollListener;
import co.pridania.thebudapp.ui.fragment.BaseFragment;
import co.pridania.thebudapp.ui.media.adapter.BaseMediaAdapter;

public abstract class BaseSearchFragment extends BaseFragment {

    private SearchView mSearchView;
    /**
     * Current query. Null or empty means the unfiltered list is showing, and it decides which page
     * loader onLoadMore calls.
     */
    private String mSearchTerm;
    private boolean mSearchQueryChanged;

    @BindView(R.id.rvList)
    protected RecyclerView recyclerView;
    @BindView(R.id.emptyText)
    protected TextView emptyTxt;

    /**
     * Set by subclasses. It must be non-null before the query text changes, because two branches
     * of onQueryTextChange call clear() on it.
     */
    protected BaseMediaAdapter baseMediaAdapter;

    protected EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // Routes by the current term. With mSearchTerm null or "", the next page comes from
            // nextPage(). With "ca", it comes from nextSearchPage("ca").
            if (TextUtils.isEmpty(mSearchTerm)) {
                nextPage();
            } else {
                nextSearchPage(mSearchTerm);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework never calls onCreateOptionsMenu, so the search box would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.group_explorer_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search_group);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // The search item's action view is cast to the support SearchView, so the menu must
        // declare that class for this item.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Capitalize the first letter of each sentence
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Returning true marks the submit as handled, so SearchView does not start its
                // default search action. Results already follow onQueryTextChange as the user
                // types.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text becomes null, so the last branch never stores an empty string as a
                // search term.
                String newFilter = !TextUtils.isEmpty(newText) ? newText : null;


                // Three cases. Cleared text returns to paged loading. The same term again, for
                // example "ca" while mSearchTerm is "ca", reruns that search on an emptied list
                // with loading more re-enabled. Any other term, for example "cat", becomes the new
                // term and starts its own search.
                if (TextUtils.isEmpty(newText)) {
                    mSearchTerm = newText;

                    // when clear search just load paged
                    baseMediaAdapter.clear();

                    // this loads paged reset meta properties
                    load();

                } else if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
                    // rx fires change when query isn't changed
                    // should skip here

                    // keep loading paged
                    baseMediaAdapter.clear();

                    // enable loading of more data if has more
                    endlessRecyclerOnScrollListener.setCanLoadMore(true);
                    endlessRecyclerOnScrollListener.invalidateTotal();

                    search(mSearchTerm);

                } else {
                    // Stores the non-empty filter, so later scroll loads page through this query
                    // via nextSearchPage.
                    mSearchTerm = newFilter;
                    mSearchQueryChanged = true;

                    // enable loading of more data if has more
                    endlessRecyclerOnScrollListener.invalidateTotal();

                    search(mSearchTerm);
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
                if (!TextUtils.isEmpty(mSearchTerm)) {

                }
                // Collapsing only drops the term, so later scroll loads fall back to nextPage().
                // Nothing here reloads the list itself.
                mSearchTerm = null;
                return true;
            }
        };


        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);
    }

    /**
     * Called when the query text is cleared, after the adapter has been emptied, to load the
     * unfiltered list again.
     */
    public abstract void load();

    /**
     * Called with a new non-empty query, or with the current term when the same text arrives
     * again.
     */
    public abstract void search(String query);

    /**
     * Called by the scroll listener for more unfiltered results while no term is set.
     */
    public abstract void nextPage();

    /**
     * Called by the scroll listener with the current term, to page through search results.
     */
    public abstract void nextSearchPage(String query);
}
