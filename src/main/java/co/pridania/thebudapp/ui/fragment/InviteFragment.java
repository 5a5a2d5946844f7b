/*
 * Shows the device's contacts that have phone numbers, lets the user filter them by name, and for
 * each row shows and acts on that contact's invite state within the user's first organization.
 * onActivityCreated starts two loaders: the phone-number loader feeds parseNumber, which builds a
 * contact-to-numbers map on a worker thread, and the contacts loader feeds the adapter that draws
 * the list. While rows are bound, numbers with no known state are sent in batches as
 * "ListDetailRequest", and the replies come back through renderStatuses. A tap sends
 * "InviteRequest" directly for a single number, or opens a picker whose choice returns through
 * onActivityResult; renderInvite then applies the reply and the new point total. The mediator that
 * carries these messages is registered in onStart and removed in onStop, so replies are only
 * delivered between those two calls.
 */
package co.pridania.thebudapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.InviteUserListener;
import co.pridania.thebudapp.api.mediators.IInviteUserMediator;
import co.pridania.thebudapp.api.mediators.ui.InviteUserMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.dialog.InvitePhoneSelectDialog;
import co.pridania.thebudapp.ui.dialog.PhoneSelectDialog;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.invite.InvitePhoneNo;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the list fragment, its own row-click listener, the callback for both cursor loaders,
 * and the InviteUserListener that the mediator calls with status and invite replies.
 */
public class InviteFragment extends ListFragment implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, InviteUserListener{

    /**
     * Tag for the error logged when onCreateLoader gets a loader id it does not know.
     */
    private static final String TAG = "UserSelectFragment";

    /**
     * Loader ids and query settings shared by onCreateLoader, onLoadFinished and onLoaderReset;
     * the two ids are what those callbacks switch on.
     */
    public interface ContactsQuery {

        // An identifier for the loader
        final static int QUERY_ID = 1;
        /**
         * Id of the loader over every phone row of every contact; its cursor never reaches the
         * adapter and is only parsed by parseNumber.
         */
        final static int QUERY_PHONE = 2;


        // A content URI for the Contacts table
        final static Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

        // The search/filter query Uri
        final static Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;

        // The selection clause for the CursorLoader query. The search criteria defined here
        // restrict results to contacts that have a display name, are linked to visible groups
        // and have a phone number. The search on the string provided by the user is implemented
        // by appending the search string to CONTENT_FILTER_URI.
        @SuppressLint("InlinedApi")
        final static String SELECTION =
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY +
                        "<>'' AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1" + " AND " +
                        ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0";


        // The sort order for the returned Cursor
        @SuppressLint("InlinedApi")
        final static String SORT_ORDER = ContactsContract.Contacts.SORT_KEY_PRIMARY;

        // The projection for the CursorLoader query. This is a list of columns that the Contacts
        // Provider should return in the Cursor.
        @SuppressLint("InlinedApi")
        final static String[] PROJECTION = {

                // The contact's row id
                ContactsContract.Contacts._ID,

                // A pointer to the contact that is guaranteed to be more permanent than _ID. Given
                // a contact's current _ID value and LOOKUP_KEY, the Contacts Provider can generate
                // a "permanent" contact URI.
                ContactsContract.Contacts.LOOKUP_KEY,

                // The contact's displayable name
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,

                // The URI of the contact's thumbnail image
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,

                // The sort order column for the returned Cursor, used by the AlphabetIndexer
                SORT_ORDER,

                ContactsContract.Contacts.HAS_PHONE_NUMBER
        };

        // The query column numbers which map to each value in the projection
        final static int ID = 0;
        /**
         * These indexes must follow the PROJECTION order; LOOKUP_KEY is read with ID in bindView
         * to build the contact's lookup URI for the photo.
         */
        final static int LOOKUP_KEY = 1;
        /**
         * Read in bindView as the row's text and used to find the search match to highlight.
         */
        final static int DISPLAY_NAME = 2;
        /**
         * Index of the thumbnail URI column in PROJECTION.
         */
        final static int PHOTO_THUMBNAIL_DATA = 3;
        /**
         * Column the AlphabetIndexer reads to build fast-scroll sections; index 4 is the
         * SORT_ORDER column in PROJECTION. HAS_PHONE_NUMBER sits at index 5 with no constant and
         * is read by name in onItemClick.
         */
        final static int SORT_KEY = 4;
    }

    // This is the Adapter being used to display the list's data.
    private UserSelectAdapter mAdapter;

    // The SearchView for doing filtering.
    private SearchView mSearchView;

    // If non-null, this is the current filter the user has provided.
    private String mSearchTerm;

    // Stores the previously selected search item.
    private int mPreviouslySelectedSearchItem = 0;

    // Whether or not the search query has changed since the last time the loader was refreshed.
    private boolean mSearchQueryChanged;


    /**
     * Contact id mapped to a pair of (number, display name); it is a LinkedHashMap, so
     * getSelectedPhoneNumbers returns users in insertion order.
     */
    private Map<Long, Pair<String, String>> selectedUsers;

    /**
     * Campaign header labels found in onViewCreated; initPoints writes the prize text into these
     * and the score into mScore.
     */
    private TextView mTshirt;
    private TextView mSticker;
    private TextView mScore;
    /**
     * Header line naming the organization, set in onStart.
     */
    private TextView mOrg;

    /**
     * Contact id mapped to that contact's normalized numbers, each with its phone type. It stays
     * null until the first parseNumber finishes, and bindView skips all invite-state work while it
     * is null. Its iteration order follows the phone cursor, and sendNums relies on that order to
     * walk forward from a given contact.
     */
    private LinkedHashMap<Long, Map<String, Integer>> phoneNumber;
    /**
     * The per-contact number maps from phoneNumber as a list, rebuilt each time phoneNumber is
     * replaced.
     */
    private List<Map<String, Integer>> phones;

    /**
     * Request code passed with setTargetFragment in showDialog and checked in onActivityResult.
     */
    public static final int USER_SELECT_FRAGMENT = 1;

    /**
     * First organization of the current user, set in onStart. Invites carry its identifier, and
     * row and header layouts depend on whether it has an active invite campaign.
     */
    private Organization organization;
    /**
     * Container for the campaign score and prize views; initPoints shows or hides it.
     */
    private View mCompaigbView;

    /**
     * Intent extra key under which the number picked in the dialog comes back to onActivityResult.
     */
    public static String EXTRA_NUMBER = "number";

    /**
     * Ids of contacts with a number that matches a group member's number, as computed by
     * parseNumber.
     */
    private Set<Long> mBuds;
    /**
     * Numbers whose state has been requested by sendNums and not yet answered; checkState shows a
     * spinner for these instead of requesting them again, and renderStatuses removes the numbers
     * it receives.
     */
    private Set<String> waitingNumbers;
    /**
     * Contact id mapped to the number whose invite is in flight; bindView shows a spinner for such
     * contacts until renderInvite removes the entry.
     */
    private Map<Long, String> sentInvite;

    /**
     * Latest known invite state per normalized number, merged from every reply and never cleared
     * here; row rendering and the invite checks all read it.
     */
    private Map<String, InvitePhoneNo> status = new HashMap<>();
    /**
     * Normalized numbers of all group members, replaced together with mBuds in parseNumber.
     */
    private Set<String> budUsersPhones;
    /**
     * Mediator created in onCreate with this fragment as its listener; the fragment sends its
     * requests through it.
     */
    private InviteUserMediator mInviteUserMediator;

    /**
     * Current user read from preferences in onStart; the organization and starting points come
     * from it.
     */
    private User mUser;


    /**
     * Builds one new User per entry in selectedUsers, using the stored number and display name, in
     * the map's insertion order. Before onCreate the map is null, and an empty list is returned
     * instead.
     */
    public List<User> getSelectedPhoneNumbers() {
        List<User> users;
        if (selectedUsers == null) {
            users = Collections.emptyList();
        } else {
            users = new ArrayList<>(selectedUsers.size());
            for (Long userId : selectedUsers.keySet()) {
                User user = new User();
                user.setPhoneNumber(new PhoneNo(selectedUsers.get(userId).first));
                user.setDisplayName(selectedUsers.get(userId).second);
                users.add(user);
            }
        }

        return users;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public InviteFragment() {
    }



    /**
     * Sets up the collections and the adapter before any view or loader exists. This order matters
     * because the loaders and the mediator callbacks write into these fields later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // This Fragments has menu items to present.
        waitingNumbers = new HashSet<>();
        sentInvite = new HashMap<>();
        // The host activity is cast to BaseActivity, so this fragment can only be attached to a
        // BaseActivity. The mediator only starts receiving replies once it is registered in
        // onStart.
        mInviteUserMediator = new InviteUserMediator(IInviteUserMediator.NAME, (BaseActivity) getActivity(), this);
        // The adapter starts with no cursor; the contacts loader supplies one in onLoadFinished.
        mAdapter = new UserSelectAdapter(getActivity());
        selectedUsers = new LinkedHashMap<>();
        budUsersPhones = new HashSet<>();
        mBuds = new HashSet<>();

    }
    /**
     * Looks the configuration proxy up by name on every call; initPoints reads its prize list
     * through this.
     */
    protected IConfigurationsProxy getConfigurationsProxy() {
        return ((IConfigurationsProxy) Utils.getFacade().retrieveProxy("ConfigurationsProxy"));
    }

    /**
     * Registers the mediator, then reloads the user, so the organization and points are refreshed
     * on every start. mOrg is already set by onViewCreated, which runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        Utils.getFacade().registerMediator(mInviteUserMediator);
        mUser = App.preferenceManager.getCurrentUser();
        if(mUser != null && mUser.getOrganizations() != null && !mUser.getOrganizations().isEmpty()){
            this.organization = mUser.getOrganizations().get(0);
            mOrg.setText(getString(R.string.choose) + " "  + organization.getName() + " " + getString(R.string.friends));
            // A user with no stored invite points is shown as 0, so initPoints(0) shows the two
            // prize thresholds rather than a win.
            initPoints(mUser.getInvitePoints() != null ? mUser.getInvitePoints() : 0);
        }

    }

    /**
     * Removes the mediator registered in onStart, looked up by its NAME.
     */
    @Override
    public void onStop() {
        super.onStop();
        Utils.getFacade().removeMediator(IInviteUserMediator.NAME);

    }

    /**
     * Parses the phone cursor on a new thread so the UI thread is not blocked, then publishes the
     * results on the UI thread. Each run rebuilds everything from scratch. Numbers are normalized
     * with PHONE_VALIDATION_REGEX_FULL; if two numbers of one contact normalize to the same key
     * they collapse into one entry, and the type read last wins.
     */
    private void parseNumber(final Cursor data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LinkedHashMap<Long, Map<String, Integer>> contacts = new LinkedHashMap<>();
                // The loader may deliver a cursor that has already been read, so it is rewound to
                // before the first row; the isClosed checks stop the loop if the cursor gets
                // closed meanwhile.
                if (!data.isClosed()) {
                    data.moveToPosition(-1);
                }
                while (!data.isClosed() && data.moveToNext()) {
                    Long id = data.getLong(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phoneNumber = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    Integer phoneType = data.getInt(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    if (!contacts.containsKey(id)){
                        Map<String, Integer> phones = new HashMap<>();
                        phones.put(phoneNumber.replaceAll(PHONE_VALIDATION_REGEX_FULL, ""), phoneType);
                        contacts.put(id, phones);
                    } else {
                        contacts.get(id).put(phoneNumber.replaceAll(PHONE_VALIDATION_REGEX_FULL, ""), phoneType);
                    }
                }

                // Collects the normalized numbers of every user in every stored group; users
                // without a phone number are skipped.
                final Set<String> budUsers = new HashSet<>();
                for(SdkGroup group :App.preferenceManager.getGroupsList()){
                    for(User user: group.getGroup().getUsers()){
                        if(user.getPhoneNumber() != null){
                            String phone = user.getPhoneNumber().getNumber().replaceAll(PHONE_VALIDATION_REGEX_FULL, "");
                            budUsers.add(phone);
                        }
                    }
                }
                // A contact counts as a bud if any of its non-empty numbers appears inside a
                // member's number as a substring. For example, a contact number 5551234 matches a
                // member number 15551234. Empty numbers are excluded because an empty string is
                // contained in every string.
                final Set<Long> buds = new HashSet<>();
                for(Long id: contacts.keySet()){
                    Map<String, Integer> phones = contacts.get(id);
                    for(String userPhone: phones.keySet()){
                        for(String budUserPhone: budUsers){
                            if(budUserPhone.contains(userPhone) && !userPhone.isEmpty()){
                                buds.add(id);
                            }
                        }

                    }
                }

                // If the fragment has been detached by the time parsing ends, there is no activity
                // and the results are dropped.
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared fields are only replaced on the UI thread, so bindView
                            // never sees a half-built map. The refresh then rebinds the rows,
                            // which in turn starts the status requests.
                            phoneNumber = contacts;
                            phones = new ArrayList<>(phoneNumber.values());
                            mBuds = buds;
                            budUsersPhones = budUsers;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();

    }
    /**
     * Called by the mediator with states for a batch of numbers. It merges them into status,
     * clears those numbers from waitingNumbers, and redraws so the rows swap their spinners for
     * the result.
     */
    @Override
    public void renderStatuses(Map<String, InvitePhoneNo> statuses) {
        status.putAll(statuses);
        waitingNumbers.removeAll(status.keySet());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the mediator when an invite reply arrives. It clears the pending entry for that
     * number, updates the point display, and records the number as invited.
     */
    @Override
    public void renderInvite(String number, InvitePhoneNo s, int points) {
        for(Long id: sentInvite.keySet()){
            String p = sentInvite.get(id);
            if(p.equals(number)){
                sentInvite.remove(id);
                // Stops at the first match; removing from the map and then continuing the keySet
                // iteration would throw ConcurrentModificationException.
                break;
            }
        }

        initPoints(points);
        // A reply still marked CAN_BE_INVITED is stored as ALREADY_INVITED, so the row renders as
        // invited. Replies with any other state leave status unchanged.
        if(s.getInviteStatus() == InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED){
            status.remove(number);
            s.setInviteStatus(InvitePhoneNo.InvitePhoneStatus.ALREADY_INVITED);
            status.put(number, s);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the campaign header only when the organization has an active invite campaign, so
     * organization must be set before this is called. Prize 1 is the higher threshold. For
     * example, with thresholds 50 and 100: 120 points marks prize 1 as won, 70 points marks prize
     * 0 as won, and 30 points shows both as "threshold = name". In each winning branch, only the
     * label of the prize won is rewritten.
     */
    private void initPoints(int points){
        if(organization.hasActiveInviteCampaign()) {
            mCompaigbView.setVisibility(View.VISIBLE);
            if (points >= getConfigurationsProxy().getInvitePrizes().get(1).getPoints()) {
                getConfigurationsProxy().getInvitePrizes().get(1).getName();
                mTshirt.setText(getConfigurationsProxy().getInvitePrizes().get(1).getName() + " won");
            } else if (points < getConfigurationsProxy().getInvitePrizes().get(1).getPoints()
                    && points >= getConfigurationsProxy().getInvitePrizes().get(0).getPoints()) {
                mSticker.setText(getConfigurationsProxy().getInvitePrizes().get(0).getName() + " won");
            } else {
                mSticker.setText(getConfigurationsProxy().getInvitePrizes().get(0).getPoints() + " = " +getConfigurationsProxy().getInvitePrizes().get(0).getName());
                mTshirt.setText(getConfigurationsProxy().getInvitePrizes().get(1).getPoints() + " = " + getConfigurationsProxy().getInvitePrizes().get(1).getName());

            }
            // The score is written whatever branch was taken above.
            mScore.setText(Integer.toString(points));
        } else {
            // Without an active campaign, the header and the whole score area are hidden.
            mCompaigbView.setVisibility(View.GONE);
        }
    }

    /**
     * One pattern is used for every normalization: contact numbers, group member numbers, dialog
     * numbers and batched numbers. Keys in status, waitingNumbers and phoneNumber therefore
     * compare equal only because they all go through it.
     */
    private static final String PHONE_VALIDATION_REGEX_FULL = "[^[+][\\d]$]";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.invite_contact_list_fragment, container, false);
    }

    /**
     * Caches the header views. This has to run before onStart, which writes mOrg and may call
     * initPoints.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTshirt = (TextView) view.findViewById(R.id.tv_tshirt);
        mSticker = (TextView) view.findViewById(R.id.tv_sticker);
        mScore = (TextView) view.findViewById(R.id.tv_score);
        mOrg = (TextView) view.findViewById(R.id.choose_org);
        mCompaigbView = view.findViewById(R.id.lv_compaign);

    }
    /**
     * Attaches the adapter and starts both loaders. initLoader reuses an existing loader, for
     * example after a configuration change, instead of querying again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(mAdapter);

        getListView().setOnItemClickListener(this);

        // Initialize the phone numbers loader and the contacts loader
        getLoaderManager().initLoader(ContactsQuery.QUERY_PHONE, null, this);
        getLoaderManager().initLoader(ContactsQuery.QUERY_ID, null, this);
    }

    /**
     * Sets up the search action view: its text color, its searchable configuration, a listener
     * that re-queries as the text changes, and a collapse listener that clears the filter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu resource file.
        inflater.inflate(R.menu.invite_contact_list_menu, menu);

        // Get the menu item for the search view
        final MenuItem searchItem = menu.findItem(R.id.menu_search);

        final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Reaches the SearchView's inner text field through the support library's view id to
        // recolor the typed text.
        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)mSearchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_v3));


        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Each text change may restart the contacts loader. The phone-number loader is not
        // restarted, so phoneNumber still covers all contacts while filtering.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Don't care about this.
                return true;
            }

            // Empty text is turned into null, so "no filter" has a single representation. For
            // example, clearing "an" sets mSearchTerm to null and reloads the full list.
            @Override
            public boolean onQueryTextChange(String newText) {
                // Called when the action bar search text has changed.  Update
                // the search filter, and restart the loader to do a new query
                // with this filter.
                final String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
                // Don't do anything if the filter hasn't actually changed.
                // Prevents restarting the loader when restoring state.
                if (mSearchTerm == null && newFilter == null) {
                    // Both values are null, so there is nothing to reload.
                    return true;
                }
                if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
                    // The filter is the same as before, so the loader is not restarted.
                    return true;
                }
                mSearchTerm = newFilter;
                // Consumed and reset by onLoadFinished once the filtered results arrive.
                mSearchQueryChanged = true;
                // restartLoader discards the current query; onCreateLoader then reads mSearchTerm
                // to choose between the full URI and the filter URI.
                getLoaderManager().restartLoader(ContactsQuery.QUERY_ID, null, InviteFragment.this);
                return true;
            }
        });

        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Return true to allow the action view to expand
                return true;
            }

            // Closing the search clears the filter and reloads the unfiltered list. The loader is
            // restarted even if no filter was set.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // When the action view is collapsed, reset the query
                // Clear the search filter and restart the loader.
                if (!TextUtils.isEmpty(mSearchTerm)) {
                    onSelectionCleared();
                }
                mSearchTerm = null;
                getLoaderManager().restartLoader(
                        ContactsQuery.QUERY_ID, null, InviteFragment.this);
                return true;
            }

        };

        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);
    }

    /**
     * Needs mSearchView, so it only works after onCreateOptionsMenu has run.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the soft keyboard
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Up/Home finishes the host activity; every item, Home included, is still passed to the
     * superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: //Respond to the action bar's Up/Home button
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called when a search filter is cleared or a filtered query returns no row to select.
     */
    private void onSelectionCleared() {
    }

    /**
     * Looks up the tapped contact's phone rows with a synchronous query on the UI thread. It
     * collects each distinct normalized number together with its type label and its state label,
     * and then either sends the invite or asks which number to use. For a CursorAdapter the id
     * argument is the row's _id column, the same contact id that bindView uses as the sentInvite
     * key.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Get the Cursor
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        // Get the id of the selected contact
        Long userId = cursor.getLong(ContactsQuery.ID);
        if (selectedUsers.containsKey(userId)){

        }
        String idU = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        // The contacts query already requires HAS_PHONE_NUMBER > 0, so rows in this list pass this
        // check.
        if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
            ArrayList<String> numbers = new ArrayList<>();
            ArrayList<String> s = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            Cursor pCur = getActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{idU}, null);
            // Moves to the first phone row, which supplies the display name passed to the dialog.
            pCur.moveToNext();
            String displayName = pCur.getString(pCur.getColumnIndexOrThrow( Phone.DISPLAY_NAME ));
            while (!pCur.isAfterLast()) {
                String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(PHONE_VALIDATION_REGEX_FULL, "");
                int type = pCur.getInt(pCur.getColumnIndexOrThrow(Phone.TYPE)); // Get type
                // The three lists stay index-aligned (number, type label, state label). A number
                // that repeats after normalization is listed once, with the type of its first row.
                if (!numbers.contains(phoneNumber)) {
                    numbers.add(phoneNumber);
                    types.add(getPhoneType(type));
                    if(status.containsKey(phoneNumber)){
                        // A number with no known state yet is labelled NOT_DEFINED.
                        s.add(status.get(phoneNumber).getInviteStatus().toString());
                    } else {
                        s.add(InvitePhoneNo.InvitePhoneStatus.NOT_DEFINED.toString());
                    }
                }
                pCur.moveToNext();
            }
            pCur.close();
            // With exactly one number, the invite is sent straight away, but only if that number
            // is known to be CAN_BE_INVITED and an organization is set; any other state does
            // nothing. With two or more numbers the dialog opens, whatever their states.
            if(numbers.size() == 1){
                String num = numbers.get(0);
                if(status != null && status.containsKey(num) && status.get(num).getInviteStatus() == InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED){
                    if(organization != null){
                        // The pending entry makes bindView show a spinner for this contact until
                        // renderInvite clears it.
                        sentInvite.put(id, num);
                        mInviteUserMediator.sendNotification("InviteRequest", new PhoneNo(num), organization.getIdentifier());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // The type labels and state labels go into the dialog's items and itemsT
                // parameters, in that order.
                showDialog(userId, displayName, numbers, types, s);
            }
        }
    }


    /**
     * Maps the provider's phone type constants to a label: home, mobile and work get their own
     * labels, and every other type, custom ones included, becomes "Other".
     */
    private String getPhoneType(int type) {
        String s = "Other";
        switch (type) {
            case Phone.TYPE_HOME:
                s = "Home";
                break;
            case Phone.TYPE_MOBILE:
                s = "Mobile";
                break;
            case Phone.TYPE_WORK:
                s = "Work";
                break;
        }
        return s;
    }

    /**
     * Maps an invite state to a short label: NOT_DEFINED to "Invalid", ALREADY_JOINED to "Joined",
     * ALREADY_INVITED to "Invited", CAN_BE_INVITED to "Invite"; any other value gives an empty
     * string.
     */
    private String getPhoneState(InvitePhoneNo phoneType) { // Get invite state label
        String s = "";
        InvitePhoneNo.InvitePhoneStatus status = phoneType.getInviteStatus();
        switch (status) {
            case NOT_DEFINED:
                s = "Invalid";
                break;
            case ALREADY_JOINED:
                s = "Joined";
                break;
            case ALREADY_INVITED:
                s = "Invited";
                break;
            case CAN_BE_INVITED:
                s = "Invite";
                break;
        }
        return s;
    }

    /**
     * Builds the query for whichever loader id is asked for; an unknown id is logged and null is
     * returned.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // If this is the loader for finding contacts in the Contacts Provider
        CursorLoader contactLoader = null;
        if (i == ContactsQuery.QUERY_ID) {
            Uri contentUri;

            // There are two types of searches, one which displays all contacts and
            // one which filters contacts by a search query. If mSearchTerm is set
            // then a search query has been entered and the latter should be used.

            if (mSearchTerm == null) {
                // Since there's no search string, use the content URI that searches the entire
                // Contacts table
                contentUri = ContactsQuery.CONTENT_URI;
            } else {
                // Since there's a search string, use the special content Uri that searches the
                // Contacts table. The URI consists of a base Uri and the search string.
                contentUri = Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(mSearchTerm));
            }

            // Returns a new CursorLoader for querying the Contacts table. No arguments are used
            // for the selection clause. The search string is either encoded onto the content URI,
            // or no contacts search string is used. The other search criteria are constants. See
            // the ContactsQuery interface.
            contactLoader = new CursorLoader(getActivity(),
                    contentUri,
                    ContactsQuery.PROJECTION,
                    ContactsQuery.SELECTION,
                    null,
                    ContactsQuery.SORT_ORDER);
        } else if(i == ContactsQuery.QUERY_PHONE){
            // Despite its name, this array is the projection: the three columns parseNumber reads
            // by name. No selection or sort order is given, so every phone row comes back in the
            // provider's default order, and sendNums later walks that order.
            String[] selection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE };
            contactLoader = new CursorLoader(getActivity(),
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    selection,
                    null,
                    null,
                    null);
        }
        else {
            Log.e(TAG, "onCreateLoader - incorrect ID provided (" + i + ")");
        }

        return contactLoader;
    }

    /**
     * Routes each loader's cursor by id: the contacts cursor goes to the adapter, and the phone
     * cursor goes to parseNumber.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the old cursor, if any)
        int loaderId = loader.getId();
        if(loaderId == ContactsQuery.QUERY_ID) {
            mAdapter.swapCursor(data);

            // Select the first item in the search results only if the search query has changed
            if (!TextUtils.isEmpty(mSearchTerm) && mSearchQueryChanged) {
                if (data != null && data.moveToPosition(mPreviouslySelectedSearchItem)) {
                    final long contactId = data.getLong(ContactsQuery.ID);
                    // Creates the content Uri for the currently selected contact
                    final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                            String.valueOf(contactId));
                } else {
                    // No results, clear selection
                    onSelectionCleared();
                }
                mPreviouslySelectedSearchItem = 0;
                // Clear the search query changed flag
                mSearchQueryChanged = false;
            }
        } else if (loaderId == ContactsQuery.QUERY_PHONE){
            // A CursorLoader delivers again when the watched data changes, so the
            // contact-to-numbers map is rebuilt after each change to the phone rows.
            parseNumber(data);
        }

    }

    /**
     * Only the contacts cursor is detached from the adapter; the phone cursor is only read inside
     * parseNumber and is not kept anywhere.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // When the loader is being reset, clear the cursor from the adapter. This allows the
        // cursor resources to be freed.
        if(loader.getId() == ContactsQuery.QUERY_ID){
            mAdapter.swapCursor(null);
        }

    }

    /**
     * Binds contact rows to list items: it highlights the search match, loads the photo, and
     * drives each row's invite state from the fragment's shared maps. It also exposes alphabet
     * sections over the sort-key column for fast scrolling.
     */
    private class UserSelectAdapter extends CursorAdapter implements SectionIndexer {

        private LayoutInflater mInflater; // Stores the layout inflater
        private TextAppearanceSpan highlightTextSpan; // Stores the highlight text appearance style
        private AlphabetIndexer mAlphabetIndexer; // Used to populate the Side Index overlay

        public UserSelectAdapter(Context context) {
            super(context, null, 0);

            // Stores inflater for use later
            mInflater = LayoutInflater.from(context);

            // The alphabet string resource defines the fast-scroll section letters.
            final String alphabet = context.getString(R.string.alphabet);

            // Instantiates a new AlphabetIndexer bound to the column used to sort contact names.
            // The cursor is left null, because it has not yet been retrieved.
            mAlphabetIndexer = new AlphabetIndexer(null, ContactsQuery.SORT_KEY, alphabet);

            // Defines a span for highlighting the part of a display name that matches the search
            // string
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.contactSearchTextHiglight);
        }

        /**
         * Identifies the start of the search string in the display name column of a Cursor row.
         * E.g. If displayName was "Adam" and search query (mSearchTerm) was "da" this would
         * return 1.
         *
         * @param displayName The contact display name.
         * @return The starting position of the search string in the display name, 0-based. The
         * method returns -1 if the string is not found in the display name, or if the search
         * string is empty or null.
         */
        private int indexOfSearchQuery(String displayName) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return displayName.toLowerCase(Locale.getDefault()).indexOf(
                        mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }

        /**
         * Inflates a row once and stores a ViewHolder in its tag, so bindView does not look the
         * views up again when a row is recycled.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

            final View itemLayout = mInflater.inflate(R.layout.invite_contact_list_item, viewGroup, false);
            final ViewHolder holder = new ViewHolder(itemLayout);
            itemLayout.setTag(holder);
            return itemLayout;
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {

            final ViewHolder holder = (ViewHolder) view.getTag();

            final String displayName = cursor.getString(ContactsQuery.DISPLAY_NAME);

            // The highlight covers startIndex up to startIndex plus the search term's length; for
            // "Adam" and "da" that is characters 1 to 3.
            int startIndex = indexOfSearchQuery(displayName);

            if (startIndex == -1) {
                holder.text1.setText(displayName);
            } else {
                final SpannableString highlightedName = new SpannableString(displayName);
                highlightedName.setSpan(highlightTextSpan, startIndex,
                        startIndex + mSearchTerm.length(), 0);
                holder.text1.setText(highlightedName);
            }



            // The contact id is the key into phoneNumber and sentInvite for this row.
            final Long id = cursor.getLong(ContactsQuery.ID);
            final Uri contactUri = Contacts.getLookupUri(id, cursor.getString(ContactsQuery.LOOKUP_KEY));

            // Picasso loads the photo into the icon asynchronously; the check below only puts in
            // the default avatar when the icon holds no drawable at that moment.
            Picasso.with(context)
                    .load(contactUri)
                    .into(holder.icon);


            if(holder.icon.getDrawable() == null){
                holder.icon.setImageResource(R.drawable.default_user_avatar);
            }


            // Row states: while phoneNumber is still null, the status views are not touched; a
            // contact with an invite in flight shows a spinner; any other contact in the map goes
            // through checkState; a contact missing from the map has its invite area hidden.
            if(phoneNumber != null) {
                Map<String, Integer> current = phoneNumber.get(id);
                if (current != null) {
                    if (sentInvite.containsKey(id)) {
                        holder.pbStatus.setVisibility(View.VISIBLE);
                        holder.budUser.setVisibility(View.GONE);
                        holder.status.setVisibility(View.GONE);
                        holder.trophyLayout.setVisibility(View.GONE);
                    }

                    else {

                        holder.budUser.setVisibility(View.GONE);
                        holder.inviteLayout.setVisibility(View.VISIBLE);
                        checkState(holder, id, current.keySet());
                    }
                } else {
                    holder.inviteLayout.setVisibility(View.GONE);
                    holder.budUser.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Decides the row's look from the first number in the set. If that number has a known
         * state, the state chosen across all of the contact's numbers is drawn. If it is already
         * waiting, a spinner is shown. Otherwise sendNums requests a batch and a spinner is shown.
         * sendNums marks this contact's numbers as waiting, so the next number in the loop returns
         * through the waiting branch. An empty set shows the "invalid" label.
         */
        private void checkState(ViewHolder viewHolder, Long id, Set<String> numbers) {
            if (!numbers.isEmpty()) {
                for(String num: numbers){
                    if(status.containsKey(num)){
                        bindStatus(viewHolder, getStateByPrioryty(numbers));
                        return;
                    }
                    if(waitingNumbers.contains(num)){
                        viewHolder.pbStatus.setVisibility(View.VISIBLE);
                        viewHolder.trophyLayout.setVisibility(View.GONE);
                        viewHolder.invitedLayout.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.GONE);
                        return;
                    } else {
                        sendNums(id);
                        viewHolder.pbStatus.setVisibility(View.VISIBLE);
                        viewHolder.trophyLayout.setVisibility(View.GONE);
                        viewHolder.invitedLayout.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.GONE);
                    }


                }
            } else {
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.pbStatus.setVisibility(View.GONE);
                viewHolder.status.setText(R.string.invalid);
            }
        }

        /**
         * Picks one state for a contact with several numbers, in the order ALREADY_JOINED,
         * ALREADY_INVITED, CAN_BE_INVITED, NOT_DEFINED. Numbers with no state are ignored. For
         * example, one invited number and one invitable number give ALREADY_INVITED. The loop
         * stops at the first joined number, since nothing ranks above it.
         */
        private InvitePhoneNo.InvitePhoneStatus getStateByPrioryty(Set<String> nums) {
            if(nums != null && !nums.isEmpty()){
                boolean isJoined = false, isInvited = false, isCanInvite = false;
                for(String num: nums){
                    InvitePhoneNo invitePhoneNo = status.get(num);
                    if(invitePhoneNo == null){
                        continue;
                    }
                    if(invitePhoneNo.getInviteStatus()== InvitePhoneNo.InvitePhoneStatus.ALREADY_JOINED){
                        isJoined = true;
                        break;
                    } else if(invitePhoneNo.getInviteStatus()== InvitePhoneNo.InvitePhoneStatus.ALREADY_INVITED){
                        isInvited = true;
                        continue;
                    } else if(invitePhoneNo.getInviteStatus()== InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED){
                        isCanInvite = true;
                        continue;
                    }
                }
                return isJoined ? InvitePhoneNo.InvitePhoneStatus.ALREADY_JOINED : isInvited ? InvitePhoneNo.InvitePhoneStatus.ALREADY_INVITED : isCanInvite ? InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED : InvitePhoneNo.InvitePhoneStatus.NOT_DEFINED;
            }
            return InvitePhoneNo.InvitePhoneStatus.NOT_DEFINED;
        }

        /**
         * Returns true as soon as one of the numbers has exactly state s in the status map; a null
         * or empty set gives false.
         */
        private boolean isContain(Set<String> nums, InvitePhoneNo.InvitePhoneStatus s){
            if(nums != null && !nums.isEmpty()){
                InvitePhoneNo invitePhoneNo;
                boolean isNot = false;
                for(String num: nums){
                    invitePhoneNo = status.get(num);
                    if(invitePhoneNo != null && invitePhoneNo.getInviteStatus() == s){
                        isNot = true;
                        break;
                    }
                }
                return isNot;
            }
            return false;
        }

        /**
         * Sets the row's invite views for one state. Rows are recycled, so each case sets the
         * visibility of the views it relies on.
         */
        private void bindStatus(ViewHolder viewHolder, InvitePhoneNo.InvitePhoneStatus status) {


                switch (status) {
                    // Invited: invited background and "invited" text; the invited marker is shown
                    // only while the organization runs an invite campaign.
                    case ALREADY_INVITED:
                        viewHolder.inviteLayout.setVisibility(View.VISIBLE);
                        viewHolder.budUser.setVisibility(View.GONE);
                        viewHolder.pbStatus.setVisibility(View.GONE);
                        viewHolder.trophyLayout.setVisibility(View.GONE);
                        viewHolder.inviteLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.invited_background));
                        viewHolder.status.setVisibility(View.VISIBLE);
                        viewHolder.status.setText(getString(R.string.invited));
                        if (organization != null && organization.hasActiveInviteCampaign()) {
                            viewHolder.invitedLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.invitedLayout.setVisibility(View.GONE);
                        }
                        break;
                    // Joined: the invite area is hidden and the bud marker is shown.
                    case ALREADY_JOINED:
                        viewHolder.inviteLayout.setVisibility(View.GONE);
                        viewHolder.budUser.setVisibility(View.VISIBLE);
                        break;
                    // Invitable: during a campaign the trophy view replaces the text label;
                    // otherwise the "invite" text is shown.
                    case CAN_BE_INVITED:
                        viewHolder.inviteLayout.setVisibility(View.VISIBLE);
                        viewHolder.inviteLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.invite_background));
                        viewHolder.budUser.setVisibility(View.GONE);
                        viewHolder.pbStatus.setVisibility(View.GONE);
                        viewHolder.invitedLayout.setVisibility(View.GONE);

                        if (organization != null && organization.hasActiveInviteCampaign()) {
                            viewHolder.trophyLayout.setVisibility(View.VISIBLE);
                            viewHolder.status.setVisibility(View.GONE);
                        } else {
                            viewHolder.trophyLayout.setVisibility(View.GONE);
                            viewHolder.status.setText(R.string.invite);
                            viewHolder.status.setVisibility(View.VISIBLE);
                        }
                        break;
                    // No usable state: the invite area is shown with the "invalid" label.
                    case NOT_DEFINED:
                        viewHolder.inviteLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.invite_background));
                        viewHolder.inviteLayout.setVisibility(View.VISIBLE);
                        viewHolder.budUser.setVisibility(View.GONE);
                        viewHolder.pbStatus.setVisibility(View.GONE);
                        viewHolder.trophyLayout.setVisibility(View.GONE);
                        viewHolder.invitedLayout.setVisibility(View.GONE);
                        viewHolder.status.setVisibility(View.VISIBLE);
                        viewHolder.status.setText(R.string.invalid);
                        break;
                    default:
                        viewHolder.inviteLayout.setVisibility(View.GONE);
                        viewHolder.budUser.setVisibility(View.GONE);
                }

        }

        /**
         * Builds one status request, starting at contact id and continuing through the contacts
         * after it in phoneNumber's order, and marks each number as waiting so other rows do not
         * request it again. bindView only gets here for ids present in phoneNumber, so the walk
         * starts at that contact. The limit of 20 is checked between contacts, so one contact's
         * numbers are never split. For example, at count 19 a contact with 3 numbers is still
         * added whole, giving 22.
         */
        private void sendNums(Long id) {
            List<String> nums = new ArrayList<>(20);

            boolean isFound = false;
            int count = 0;
            for(Map.Entry<Long, Map<String, Integer>> entry: phoneNumber.entrySet()){
                if(count >= 20){
                    break;
                }
                Long key = entry.getKey();
                if(!isFound && key.equals(id)){
                    isFound = true;
                }
                if(isFound){
                    Map<String, Integer> value = entry.getValue();
                    for(String num: value.keySet()){
                        // count includes empty numbers, which are skipped below, so the batch can
                        // end up with fewer than 20 entries.
                        count++;
                        if(!TextUtils.isEmpty(num)) {
                            waitingNumbers.add(num);
                            nums.add(num.replaceAll(PHONE_VALIDATION_REGEX_FULL, ""));
                        }
                    }
                }
                if(nums.size() >= 20){
                    break;
                }
            }
            mInviteUserMediator.sendNotification("ListDetailRequest", nums);
        }

        /**
         * Keeps the AlphabetIndexer on the same cursor as the adapter, so the fast-scroll sections
         * match the rows on screen.
         */
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            // Update the AlphabetIndexer with new cursor as well
            mAlphabetIndexer.setCursor(newCursor);
            return super.swapCursor(newCursor);
        }

        /**
         * Returns 0 until the contacts loader has delivered a cursor.
         */
        @Override
        public int getCount() {
            // If there's no cursor, return 0 otherwise return the count
            return getCursor() == null ? 0 : super.getCount();
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        /**
         * With no cursor there are no sections to map, so 0 is returned.
         */
        @Override
        public int getPositionForSection(int i) {
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(i);
        }

        /**
         * Same guard as getPositionForSection: 0 while no cursor is set.
         */
        @Override
        public int getSectionForPosition(int i) {
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(i);
        }
    }

    /**
     * Opens the number picker with this fragment as its target, so the choice comes back through
     * onActivityResult with USER_SELECT_FRAGMENT. The three lists are index-aligned: number, type
     * label, state label.
     */
    private void showDialog(Long contactId, String name, ArrayList<String> numbers, ArrayList<String> items, ArrayList<String> itemsT) {
        FragmentManager fm = getFragmentManager();
        InvitePhoneSelectDialog alertDialog = InvitePhoneSelectDialog.newInstance(contactId, name, numbers, items, itemsT);
        alertDialog.setTargetFragment(InviteFragment.this, USER_SELECT_FRAGMENT);
        alertDialog.show(fm, "dialog");

    }

    /**
     * Handles the number picked in the dialog. A missing contact id comes back as -1 and is
     * ignored. The invite is only sent when the number is known to be CAN_BE_INVITED and an
     * organization is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case USER_SELECT_FRAGMENT:
                if (resultCode == Activity.RESULT_OK) {
                    final String number = data.getStringExtra(EXTRA_NUMBER);
                    String display = data.getStringExtra(PhoneSelectDialog.DISPLAY_NAME);
                    Long id = data.getLongExtra(PhoneSelectDialog.CONTACT_ID, -1);
                    if(id != -1 && status != null && status.containsKey(number) && status.get(number).getInviteStatus() == InvitePhoneNo.InvitePhoneStatus.CAN_BE_INVITED){
                        // Recording the pending invite shows a spinner on the row until
                        // renderInvite clears it.
                        sentInvite.put(id, number);
                        if(organization != null){
                            mInviteUserMediator.sendNotification("InviteRequest", new PhoneNo(number), organization.getIdentifier());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Holds a row's views, looked up once in newView and reused on every bind of that row.
     */
    static class ViewHolder{

        public ViewHolder(View view){
            background = view.findViewById(R.id.item_layout);
            text1 = (TextView) view.findViewById(android.R.id.text1);
            icon = (ImageView) view.findViewById(R.id.profile_image);
            budUser = (ImageView) view.findViewById(R.id.bud_user);
            status = (TextView) view.findViewById(R.id.iv_invite);
            pbStatus = (ProgressBar) view.findViewById(R.id.pb_invite);
            inviteLayout = view.findViewById(R.id.invite_layout);
            invitedLayout = view.findViewById(R.id.invited_layout);
            trophyLayout = view.findViewById(R.id.trophies_layout);
        }

        View background;
        ImageView icon;
        TextView text1;
        ImageView budUser;
        TextView status;
        ProgressBar pbStatus;
        View inviteLayout;
        View invitedLayout;
        View trophyLayout;


    }
}
