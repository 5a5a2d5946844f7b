/*
 * Shows a PlusBudFragment under a toolbar search view and lets the user pick users from it. The
 * picks are then either returned to the caller or added to a group. Which of these happens depends
 * on which getCallingIntent built the intent. When a group id extra is present, onCreate turns on
 * plus-bud mode and builds a mediator that onStart registers and onStop removes; otherwise the
 * check action puts the picked users into the result intent. Search text goes to the fragment only
 * when the filter really changes, and collapsing the search view closes the activity.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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
import co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.fragment.PlusBudFragment;
import co.pridania.thebudapp.ui.utils.ActivityUtils;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.ArrayList;
import java.util.List;

public class PlusBudOrganizationActivity extends BaseActivity implements BaseActivityInterface{

    /**
     * Intent extra key for the organization
     */
    private static final String EXTRA_ORGANIZATION = "EXTRA_ORGANIZATION";


    /**
     * Intent extra key for the user
     */
    private static final String EXTRA_USER = "EXTRA_USER";

    /**
     * Key of the parcelable ArrayList of users that check puts into the result intent when not in
     * plus-bud mode.
     */
    public static final String EXTRA_SELECTED_USERS = "selected_users";

    /**
     * Boolean extra set only by the first getCallingIntent overload.
     */
    public static final String EXTRA_IS_SELECT_USER = "is_select_user";

    /**
     * Boolean extra read in onCreate into isWatching, defaulting to true when absent; false makes
     * onCreateOptionsMenu expand the search item straight away.
     */
    public static final String EXTRA_IS_REVIEW = "is_review";

    /**
     * Set in onCreateOptionsMenu; hideKeyboard needs its window token, so the menu must have been
     * created before either menu action runs.
     */
    private SearchView searchView;

    /**
     * Looked up from the layout in onCreate; it receives the search text and supplies the picked
     * users.
     */
    private PlusBudFragment plusBudOrganization;

    /**
     * Last filter sent to the fragment, with null standing for empty text, so repeated identical
     * queries are skipped.
     */
    private String mSearchTerm;

    /**
     * Copy of the review extra; false opens the screen with the search view expanded.
     */
    private boolean isWatching;

    /** The {@link co.pridania.thebudapp.api.mediators.ui.CreateManageGroupMediator} used when adding buds to a group */
    protected UiProgressMediator mMediator;

    /** Loading Dialog */
    private ProgressDialog mProgressDialog;

    /** Used when in Plus This Bud Option **/
    private boolean isPlusBud;

    /** Group to add buds to, taken from the intent */
    private GroupId mGroupId;

    /**
     * Generate the proper intent
     *
     * @param context         Application context
     * @param organizationId  Organization passed as an extra
     * @param isWatching false | Open with the search view expanded
     *
     * @return Intent to start this {@link Activity}
     */
    public static Intent getCallingIntent(Context context,
                                          String organizationId,
                                          User selectedUser,
                                          boolean isWatching,
                                          boolean isSelectUser) {
        // The watching flag goes under the review key, the same key the second overload uses, so
        // onCreate reads both the same way; no group id is stored, so this intent never starts
        // plus-bud mode.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, PlusBudOrganizationActivity.class);
        bundle.putString(EXTRA_ORGANIZATION, organizationId);
        bundle.putParcelable(EXTRA_USER, selectedUser);
        bundle.putBoolean(EXTRA_IS_REVIEW, isWatching);
        bundle.putBoolean(EXTRA_IS_SELECT_USER, isSelectUser);

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Generate the proper intent
     *
     * @param isReview if false then open with the search view expanded
     * @return Intent to start this {@link Activity}
     */
    public static Intent getCallingIntent(Context context,
                                          String organizationId,
                                          User selectedUser,
                                          GroupId id,
                                          boolean isReview) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, PlusBudOrganizationActivity.class);
        bundle.putString(EXTRA_ORGANIZATION, organizationId);
        bundle.putParcelable(EXTRA_USER, selectedUser);
        // The group id goes under a literal key that onCreate reads back, and its presence alone
        // is what switches on plus-bud mode.
        bundle.putParcelable("SDK_GROUP_ID", id);
        bundle.putBoolean(EXTRA_IS_REVIEW, isReview);

        intent.putExtras(bundle);

        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plus_bud_organization);
        // The fragment is declared in the layout, so it exists as soon as setContentView returns.
        plusBudOrganization = (PlusBudFragment) getFragmentManager().findFragmentById(R.id.plus_bud_fragment);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.search_toolbar);
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.red_v3));
        setSupportActionBar(myToolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);

        // Null unless the second getCallingIntent overload built the intent.
        mGroupId = getIntent().getParcelableExtra("SDK_GROUP_ID");

        /** This will only be NOT null if we are launching from PLUS BUD option */
        if (mGroupId != null) {
            isPlusBud = true;
            // The mediator is built only in plus-bud mode, so every later use of mMediator is
            // guarded by isPlusBud.
            initMediator();
        }

        // getExtras() is dereferenced directly, so the activity expects to be started with extras,
        // as both getCallingIntent overloads supply.
        isWatching = getIntent().getExtras().getBoolean(EXTRA_IS_REVIEW, true);

        setUpBackArrow(ab);
    }

    /** Inits the {@link CreateManageGroupMediator} used to add the selected buds to the group */
    private void initMediator() {
        // The anonymous subclass ties the mediator to this activity: a finished action and a group
        // disconnect both close it, and the progress dialog lives in this activity's field.
        mMediator = new CreateManageGroupMediator(this, true) {
            @Override
            public void actionDoneOk() {
                super.actionDoneOk();
                PlusBudOrganizationActivity.this.finish();
            }

            @Override
            protected void showProgressDialog() {
                // The shown dialog is kept in the field so that hideProgressDialog can dismiss it
                // later.
                PlusBudOrganizationActivity.this.mProgressDialog = ProgressDialog.show(PlusBudOrganizationActivity.this, PlusBudOrganizationActivity.this.getString(R.string.loading), PlusBudOrganizationActivity.this.getString(R.string.adding_buds), false);

            }

            @Override
            protected void hideProgressDialog() {
                // Hide can be called before any dialog was shown, hence the null check.
                if (PlusBudOrganizationActivity.this.mProgressDialog != null) {
                    PlusBudOrganizationActivity.this.mProgressDialog.dismiss();
                }
            }

            @Override
            public void onDisconnectedFromGroup(SdkGroupUpdate sdkGroupUpdate) {
                PlusBudOrganizationActivity.this.finish();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        checkConnectionAndSetUI();
        if (isPlusBud) {
            // Registered on every start and removed on every stop, so the mediator only receives
            // callbacks while the activity is visible.
            Utils.getFacade().registerMediator(mMediator);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPlusBud) {
            // Removal goes by a name made of a fixed prefix and this activity's toString(), so it
            // must match the name the mediator was registered under.
            Utils.getFacade().removeMediator("ManageGroupMediator" + toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.organization_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.search_group);


        // With isWatching false the search field opens expanded at once.
        if(!isWatching) {
            searchItem.expandActionView();
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(ContextCompat.getColor(this, R.color.red_v3));

        // Links the search view to the searchable configuration of this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed and does nothing more, because filtering already happens on
                // each text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {

                // Empty text is turned into null, so clearing the field and a never-set term
                // compare equal; note that the fragment below still gets the raw text, for example
                // "" after deleting "a".
                String newFilter = !TextUtils.isEmpty(searchText) ? searchText : null;
                // Only a real change is forwarded: both null, or equal strings, skip the call;
                // from "ab" to "a" the term changes and the fragment is asked to search "a".
                if (!((mSearchTerm == null && newFilter == null) || (mSearchTerm != null && mSearchTerm
                        .equals(newFilter)))) {
                    mSearchTerm = newFilter;

                    plusBudOrganization.searchText(searchText);
                }
                return true;
            }
        });

        MenuItemCompat.OnActionExpandListener expandListener
                = new MenuItemCompat.OnActionExpandListener() {
            // Called when the action view replaces the search menu item in the action bar.
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
            // Called when the action view is collapsed and the search menu item
            // is restored to the action bar.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view closes the whole screen; returning false stops the
                // collapse itself, since the activity is finishing anyway.
                mSearchTerm = null;
                PlusBudOrganizationActivity.this.finish();

                return false;
            }
        };
        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Assumed handled unless the default branch defers to the superclass.
        boolean isHandled = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard before leaving so it does not linger over the previous
                // screen.
                hideKeyboard();
                onBackPressed();
                break;

            case R.id.menu_check:

                hideKeyboard();

                // The fragment's check supplies the picked users, which decide the result path.
                check(plusBudOrganization.check());

                break;

            default:
                isHandled = super.onOptionsItemSelected(menuItem);
                break;
        }
        return isHandled;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void finish() {
        // Every close path goes through here, including check and the mediator callbacks, so each
        // one gets the close-from-right animation.
        super.finish();
        ActivityUtils.activityCloseFromRight(this);
    }

    private void check(List<User> userList) {


        // With nothing picked the activity just closes without calling setResult, so the caller
        // gets the default canceled result.
        if (userList == null || userList.isEmpty()) {
            finish();
        } else {

            // In plus-bud mode the activity stays open after the call; the mediator's actionDoneOk
            // or onDisconnectedFromGroup callback closes it.
            if (isPlusBud) {

                /** Launch loading and get details */
                mMediator.actionInProgressForceDisplay();

                /** Call plus bud :) */
                ISdkProxy iSdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
                // The proxy is fetched from the facade by its registered name.
                iSdkProxy.callGroupAndTransientUsers(mGroupId, userList);

            } else {
                // Reuses the launching intent, so the result carries the original extras plus the
                // selected users merged in.
                Intent result = getIntent();
                Bundle extra = new Bundle();

                extra.putParcelableArrayList(PlusBudOrganizationActivity.EXTRA_SELECTED_USERS,
                        new ArrayList<User>(userList));
                result.putExtras(extra);

                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK, result);
                finish();

            }
        }
    }
}
