package co.pridania.thebudapp.ui.fragment;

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
import android.provider.ContactsContract.Contacts;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.dialog.PhoneSelectDialog;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Lists device contacts that have a phone number and toggles a selection on tap. A contact gets
 * the app icon when one of its numbers matches a member of a stored group. The host activity must
 * implement GroupSelectFragment.OnGroupSelectListener, or onAttach throws.
 */
public class UserSelectFragment extends ListFragment
        implements AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "UserSelectFragment";
    public static final int USER_SELECT_FRAGMENT = 1;
    /**
     * Intent extra key for the chosen number, read in onActivityResult from the result of
     * PhoneSelectDialog.
     */
    public static String EXTRA_NUMBER = "number";

    /* View item class, for better performance */
    static class ViewHolder {
        View background;
        TextView text1;
        ImageView icon;
        ImageView budUser;
        TextView phoneNumber;

        public ViewHolder(View view) {
            background = view.findViewById(R.id.item_layout);
            text1 = (TextView) view.findViewById(android.R.id.text1);
            icon = (ImageView) view.findViewById(R.id.profile_image);
            budUser = (ImageView) view.findViewById(R.id.bud_user);
            phoneNumber = (TextView) view.findViewById(R.id.phone_number);
        }

    }

    /**
     * Builds a new User for each selected contact from the stored number and display name. The
     * order follows HashMap iteration, not the order of selection. Returns an empty list if
     * onCreate has not run yet.
     */
    public List<User> getSelectedPhoneNumbers() {
        List<User> list;
        if (selectedUsers == null) {
            list = Collections.emptyList();
        } else {
            Set<Long> keys = selectedUsers.keySet();
            list = new ArrayList<User>(selectedUsers.size());

            for (Long key : keys) {
                User user = new User();
                user.setPhoneNumber(new PhoneNo(selectedUsers.get(key).first));
                user.setDisplayName(selectedUsers.get(key).second);
                list.add(user);
            }
        }
        return list;
    }

    /* Longs - contact ID, first string - number, second string - contact name */
    private Map<Long, Pair<String, String>> selectedUsers;
    /**
     * Normalized phone numbers of all members of the stored groups. parseNumber replaces the whole
     * set at once.
     */
    private Set<String> budUsersPhones;
    /**
     * Contact IDs with at least one number matching a group member. bindView reads it to choose
     * the app icon.
     */
    private Set<Long> mBuds;

    /**
     * The adapter and selection maps are created here, before onActivityCreated attaches the
     * adapter and starts the loaders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mAdapter = new UserSelectAdapter(getActivity());
        selectedUsers = new HashMap<>();
        budUsersPhones = new HashSet<>();
        mBuds = new HashSet<>();
    }

    /**
     * Maps contact ID to (normalized number -> Phone.TYPE). It stays null until the first parse
     * finishes, and bindView skips the number text until then. Only the UI thread assigns it.
     */
    private Map<Long, Map<String, Integer>> phoneNumber;

    /**
     * Reads every phone row from loader 2 on the UI thread, matches group members on a worker
     * thread, then publishes the three results on the UI thread in one step. bindView therefore
     * never sees a half-built map.
     */
    private void parseNumber(final Cursor data) {
        final Activity activity = getActivity();
        final Map<Long, Map<String, Integer>> contacts = new HashMap<>();

        data.moveToPosition(-1);
        while (data.moveToNext()) {

            Long id = data.getLong(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String strNumber = data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            Integer strType = data.getInt(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            // The key is the normalized number. If one contact lists the same number
            // twice, the type from the later row wins.
            if (!contacts.containsKey(id)) {
                Map<String, Integer> numbers = new HashMap<>();
                numbers.put(strNumber.replaceAll(PHONE_VALIDATION_REGEX_FULL, ""), strType);
                contacts.put(id, numbers);
            } else {
                contacts.get(id).put(strNumber.replaceAll(PHONE_VALIDATION_REGEX_FULL, ""), strType);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Set<String> budUsers = new HashSet<>();

                for (SdkGroup sdkGroup : App.preferenceManager.getGroupsList()) {
                    for (User user : sdkGroup.getGroup().getUsers()) {
                        String num = user.getPhoneNumber().getNumber().replaceAll(PHONE_VALIDATION_REGEX_FULL, "");
                        budUsers.add(num);
                    }
                }

                final Set<Long> buds = new HashSet<>();

                // This is a substring match: a contact number counts if it appears inside any
                // member number. For example, "5551234" matches the member number "15551234".
                // Empty numbers are excluded because an empty string is contained in every string.
                // The cost grows as contacts × numbers × members.
                for (Long key : contacts.keySet()) {
                    Map<String, Integer> numbers = contacts.get(key);
                    for (String num : numbers.keySet()) {
                        for (String user : budUsers) {
                            if (user.contains(num) && !num.isEmpty()) {
                                buds.add(key);
                            }
                        }
                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        phoneNumber = contacts;
                        mBuds = buds;
                        budUsersPhones = budUsers;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * Every number is stripped with this same pattern before it is stored or compared, here, in
     * parseNumber and in onItemClick. The call sites must stay in step, or equal numbers stop
     * matching.
     */
    private static final String PHONE_VALIDATION_REGEX_FULL = "[^[+][\\d]$]";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.contact_list_fragment, container, false);
    }

    /**
     * Loader 2 (all phone rows) and loader 1 (the contact list) use the ids in
     * ContactsQuery.QUERY_PHONE and QUERY_ID. Starting them in this order does not fix the order
     * in which they finish. bindView copes with phone data that is not there yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        getLoaderManager().initLoader(2, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    /**
     * Fails fast if the host cannot receive selection callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mOnContactSelectedListener = (GroupSelectFragment.OnGroupSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnGroupSelectListener");
        }
    }

    /**
     * Set when the filter text changes and cleared after the next contact load finishes.
     */
    private boolean mSearchQueryChanged;
    private int mPreviouslySelectedSearchItem = 0;
    private String mSearchTerm;
    private SearchView mSearchView;

    /**
     * Inflates the search menu and wires the SearchView. Typing restarts loader 1 with a filter,
     * and collapsing the view restarts it unfiltered.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_list_menu, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);

        final SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        final SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        theTextArea.setTextColor(getResources().getColor(R.color.white));

        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Called when the action bar search text has changed.  Update
                // the search filter, and restart the loader to do a new query
                // with this filter.
                final String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
                // Don't do anything if the filter hasn't actually changed.
                // Prevents restarting the loader when restoring state.
                if (mSearchTerm == null && newFilter == null) {
                    return true;
                }
                if (mSearchTerm != null && mSearchTerm.equals(newFilter)) {
                    return true;
                }
                // Assigned before restartLoader, because onCreateLoader reads mSearchTerm to build
                // the query URI.
                mSearchTerm = newFilter;
                mSearchQueryChanged = true;
                getLoaderManager().restartLoader(
                        1, null, UserSelectFragment.this);
                return true;
            }
        });

        // Expanding is always allowed. Collapsing drops the filter and reloads the full list.
        MenuItemCompat.OnActionExpandListener expandListener = new MenuItemCompat.OnActionExpandListener() {

            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Return true to allow the action view to expand
                return true;
            }

            //Triggered when the action view collapses.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Reset the search filter and restart the loader to do a new query
                // with unfiltered results.
                if (!TextUtils.isEmpty(mSearchTerm)) {

                    onSelectionCleared();
                }
                // Cleared before the restart so onCreateLoader falls back to the unfiltered
                // CONTENT_URI.
                mSearchTerm = null;
                getLoaderManager().restartLoader(1, null, UserSelectFragment.this);
                return true;
            }
        };

        // Assign the listener to that action item
        MenuItemCompat.setOnActionExpandListener(searchItem, expandListener);
    }

    /**
     * Needs the options menu to have been created first, since mSearchView is only assigned in
     * onCreateOptionsMenu.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                getActivity().finish();
                break;
            }
            // This is the last case, so reaching the end of the switch is enough. Both cases then
            // pass the item to super and return its result.
            case R.id.menu_select_check: {
                hideKeyboard();
                if (getActivity() != null) {
                    ((GroupSelectFragment.OnGroupSelectListener) getActivity()).selectFinish();
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void onSelectionCleared() {

    }

    /**
     * A tap on a selected contact deselects it. Otherwise the contact's phone rows are queried.
     * One distinct number selects the contact at once. Several numbers open PhoneSelectDialog, and
     * the result arrives in onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
        final Cursor cursor = mAdapter.getCursor();

        cursor.moveToPosition(position);
        Long contactId = cursor.getLong(ContactsQuery.ID);

        if (selectedUsers.containsKey(contactId)) {
            selectedUsers.remove(contactId);
            mAdapter.notifyDataSetChanged();
        } else {
            // String form of the same ID, used as the selection argument of the phone query.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // Contacts without a phone number are ignored. The list query already requires
            // HAS_PHONE_NUMBER > 0.
            if (Integer.parseInt(cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                ArrayList<String> strNumbers = new ArrayList<>();
                ArrayList<String> strTypes = new ArrayList<>();
                /*load data here*/
                Cursor pCur = getActivity().getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);

                // The display name is taken from the first phone row and used for the whole
                // contact.
                pCur.moveToNext();
                String displayName = pCur.getString(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                while (!pCur.isAfterLast()) {

                    /* Put data into object */
                    String strNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(PHONE_VALIDATION_REGEX_FULL, "");
                    int strType = pCur.getInt(pCur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // Rows whose numbers normalize to the same string are kept once. strTypes
                    // stays parallel to strNumbers by index, which the dialog relies on.
                    if (!strNumbers.contains(strNumber)) {
                        strNumbers.add(strNumber);
                        strTypes.add(getPhoneType(strType));
                    }
                    pCur.moveToNext();
                }
                pCur.close();

                if (strNumbers.size() == 1) {
                    /* If there's no need to choose */
                    Pair<String, String> user = new Pair<>(strNumbers.get(0), displayName);
                    selectedUsers.put(contactId, user);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showDialog(contactId, displayName, strNumbers, strTypes);
                }
            }
        }
    }

    /**
     * Maps Phone.TYPE to a fixed English label. Any type other than home, mobile or work becomes
     * "Other".
     */
    private String getPhoneType(int type) {
        String phoneType;
        switch (type) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                phoneType = "Home";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                phoneType = "Mobile";
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                phoneType = "Work";
                break;
            default:
                phoneType = "Other";
        }
        return phoneType;
    }

    /**
     * Id 1 is the contact list and id 2 is every phone row. Any other id is logged and gets a null
     * loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader current;
        if (id == 1) {
            Uri baseUri;
            // The filter URI narrows results by the search text, and SELECTION still applies on
            // top of it.
            if (mSearchTerm != null) {
                // If a search query is specified, use the contacts FILTER_URI
                // to search for items matching the query text, providing the encoded query as a
                // path segment.
                baseUri = Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(mSearchTerm));
            } else {
                // If no search query has been specified, load all contacts.
                baseUri = ContactsContract.Contacts.CONTENT_URI;
            }

            final CursorLoader cursorLoader = new CursorLoader(getActivity(),
                    baseUri,                        // URI
                    ContactsQuery.PROJECTION,       // PROJECTION
                    ContactsQuery.SELECTION,        // SELECTION
                    null,                           // SELECTION ARGUMENTS
                    ContactsQuery.SORT_ORDER);      // SORT ORDER
            current = cursorLoader;

        } else if (id == 2) {
            // Only the three columns parseNumber reads. There is no selection, so every phone row
            // on the device is returned.
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };

            current = new CursorLoader(getActivity(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        } else {
            Log.e(TAG, "onCreateLoader - incorrect ID provided (" + id + ")");
            current = null;
        }
        return current;
    }

    /**
     * This is called when a previously created loader has finished its load.  Note
     * that normally an application is <em>not</em> allowed to commit fragment
     * transactions while in this call, since it can happen after an
     * activity's state is saved.  See
     * {FragmentManager#beginTransaction()
     * FragmentManager.openTransaction()} for further discussion on this.
     * <p/>
     * <p>This function is guaranteed to be called prior to the release of
     * the last data that was supplied for this Loader.  At this point
     * you should remove all use of the old data (but should not finally clean
     * up the data, since it is still being used for <var>data</var>.
     *
     * @param loader The Loader that has finished.
     * @param data   The data generated by the Loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader 1 feeds the adapter, and its swapCursor also updates the alphabet indexer. Loader
        // 2 triggers a full re-parse each time it delivers.
        if (loader.getId() == 1) {
            final UserSelectAdapter adapter = mAdapter;
            adapter.swapCursor(data);

            if (!TextUtils.isEmpty(mSearchTerm)) {
                if (mSearchQueryChanged) {
                    // If the search query has been changed, then the content of the contacts
                    // list has changed. Retrieve the item at mPreviouslySelectedSearchItem
                    // from the new cursor.
                    if (data != null && data.moveToPosition(mPreviouslySelectedSearchItem)) {
                        final int contactIdIndex = data.getColumnIndex(ContactsContract.Contacts._ID);
                        final long currentId = data.getLong(contactIdIndex);
                        final Uri selectedContactUri = Uri.withAppendedPath(
                                ContactsContract.Contacts.CONTENT_URI, String.valueOf(currentId));
                    } else {
                        // If the callback is intercepted while screen is destroyed or if the cursor
                        // does not contain desired item, use default selection (no selection)
                        onSelectionCleared();
                    }
                    // Resets so the next changed query starts from the first item.
                    mPreviouslySelectedSearchItem = 0;
                    mSearchQueryChanged = false;
                }
            }
        } else if (loader.getId() == 2) {
            parseNumber(data);
        }
    }

    /**
     * Called when a previously created loader is being reset, and thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only loader 1's cursor is held by the adapter. Loader 2's cursor is not stored in any
        // field.
        if (loader.getId() == 1) {
            mAdapter.swapCursor(null);
        }
    }

    private UserSelectAdapter mAdapter;

    private GroupSelectFragment.OnGroupSelectListener mOnContactSelectedListener;

    /**
     * Request code USER_SELECT_FRAGMENT on the target fragment routes the dialog's result to its case
     * onActivityResult.
     */
    private void showDialog(Long contactId, String displayName, ArrayList<String> strNumbers, ArrayList<String> strTypes) {
        FragmentManager fm = getFragmentManager();
        PhoneSelectDialog phoneSelectDialog = PhoneSelectDialog.newInstance(
                contactId, displayName, strNumbers, strTypes);

        phoneSelectDialog.setTargetFragment(this, USER_SELECT_FRAGMENT);
        phoneSelectDialog.show(fm, "dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case USER_SELECT_FRAGMENT:
                /* Number picked in PhoneSelectDialog */
                if (resultCode == Activity.RESULT_OK) {
                    String number = data.getStringExtra(EXTRA_NUMBER);
                    String displayName = data.getStringExtra(PhoneSelectDialog.DISPLAY_NAME);
                    Long contactId = data.getLongExtra(PhoneSelectDialog.CONTACT_ID, -1L);
                    // -1 is the default when the contact ID extra is absent, and such a result is
                    // ignored.
                    if (contactId != -1L) {
                        selectedUsers.put(contactId, new Pair<>(number, displayName));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This interface defines constants for the Cursor and CursorLoader, based on constants defined
     * in the {ContactsContract.Contacts} class.
     */
    public interface ContactsQuery {

        // An identifier for the loader
        final static int QUERY_ID = 1;
        /**
         * The loader calls in this class use the literals 1 and 2, which must agree with these
         * ids.
         */
        final static int QUERY_PHONE = 2;
        // A content URI for the Contacts table
        final static Uri CONTENT_URI = Contacts.CONTENT_URI;

        // The search/filter URI
        final static Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

        // The selection clause for the CursorLoader query. The search criteria defined here
        // restrict results to contacts that have a display name, are linked to visible groups
        // and have a phone number.
        // Notice that the search on the string provided by the user is implemented by appending
        // the search string to CONTENT_FILTER_URI.
        final static String SELECTION =
                Contacts.DISPLAY_NAME_PRIMARY + "<>'' AND "
                        + Contacts.IN_VISIBLE_GROUP + "=1 AND "
                        + Contacts.HAS_PHONE_NUMBER + " > 0";


        // The desired sort order for the returned Cursor. The primary sort key allows for
        // localization.
        final static String SORT_ORDER = Contacts.SORT_KEY_PRIMARY;

        // The projection for the CursorLoader query. This is a list of columns that the Contacts
        // Provider should return in the Cursor.
        final static String[] PROJECTION = {

                // The contact's row id
                Contacts._ID,

                // A pointer to the contact that is guaranteed to be more permanent than _ID. Given
                // a contact's current _ID value and LOOKUP_KEY, the Contacts Provider can generate
                // a benchmark URI that always points to a specific contact.
                Contacts.LOOKUP_KEY,

                // The contact's primary display name
                Contacts.DISPLAY_NAME_PRIMARY,

                // The Photo URI
                Contacts.PHOTO_THUMBNAIL_URI,

                // The sort order column for the returned Cursor
                SORT_ORDER,

                // If the contact has number
                Contacts.HAS_PHONE_NUMBER
        };

        // The query column numbers which map to each value in the projection
        final static int ID = 0;
        /**
         * These indexes must follow the order of PROJECTION. HAS_PHONE_NUMBER, at index 5, has no
         * constant and is read by column name.
         */
        final static int LOOKUP_KEY = 1;
        final static int DISPLAY_NAME = 2;
        final static int PHOTO_THUMBNAIL_DATA = 3;
        final static int SORT_KEY = 4;

    }

    /**
     * Adapter binding the contacts cursor to the list, with alphabetical section indexing.
     */
    private class UserSelectAdapter extends CursorAdapter implements SectionIndexer {
        private LayoutInflater mInflater;
        private AlphabetIndexer mAlphabetIndexer;
        private TextAppearanceSpan highlightTextSpan;

        public UserSelectAdapter(Context context) {
            super(context, null, 0);

            mInflater = LayoutInflater.from(context);
            final String alphabet = context.getString(R.string.alphabet);
            // Indexes on the SORT_KEY column (index 4) using the letters in R.string.alphabet. Its
            // cursor is supplied later through swapCursor.
            mAlphabetIndexer = new AlphabetIndexer(null, ContactsQuery.SORT_KEY, alphabet);
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.contactSearchTextHiglight);
        }

        /* Returns the position of the search term in the name, or -1 if not found or no search */
        private int indexOfSearchQuery(String displayName) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                // Both sides are lowercased with the default locale, so the match ignores case.
                return displayName.toLowerCase(Locale.getDefault())
                        .indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            final View itemLayout = mInflater.inflate(R.layout.contact_list_item, viewGroup, false);
            final ViewHolder holder = new ViewHolder(itemLayout);
            itemLayout.setTag(holder);
            return itemLayout;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();

            final String displayName = cursor.getString(ContactsQuery.DISPLAY_NAME);
            final int startIndex = indexOfSearchQuery(displayName);

            if (startIndex == -1) {
                holder.text1.setText(displayName);
            } else {
                // Highlight the part of the name matching the search term
                final SpannableString highlightedName = new SpannableString(displayName);
                // The span covers the length of the search term from the match. For example, "ann"
                // in "Joanna" starts at 2 and spans 2..5. The filter URI can return names without
                // a literal substring match, and those rows fall back to plain text.
                highlightedName.setSpan(highlightTextSpan, startIndex,
                        startIndex + mSearchTerm.length(), 0);
                holder.text1.setText(highlightedName);
            }

            Long id = cursor.getLong(ContactsQuery.ID);
            final Uri contactUri = ContactsContract.Contacts.getLookupUri(id, cursor.getString(ContactsQuery.LOOKUP_KEY));
            // The background tint shows whether the contact is selected.
            boolean isUserSelected = selectedUsers.containsKey(id);

            if (isUserSelected) {
                holder.background.setBackgroundColor(getResources().getColor(R.color.riley_list_item_main_shadow_color));
            } else {
                holder.background.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Picasso loads from the contact's lookup URI. The default avatar is set only if the
            // view holds no drawable at this moment.
            Picasso.with(context).load(contactUri).into(holder.icon);
            if (holder.icon.getDrawable() == null) {
                holder.icon.setImageResource(R.drawable.default_user_avatar);
            }

            holder.phoneNumber.setText("");
            holder.budUser.setImageResource(0);
            if (phoneNumber != null) {
                Map<String, Integer> phones = phoneNumber.get(id);
                if (phones != null) {
                    // A selected contact shows only its chosen number with its type. If that
                    // number is not among the parsed keys, the text is not set here.
                    if (isUserSelected) {
                        /* Show only the chosen number */
                        String selected = selectedUsers.get(id).first;
                        for (String key : phones.keySet()) {
                            if (key.equals(selected)) {
                                String phone = selected + " (" + getPhoneType(phones.get(key)) + ")";
                                holder.phoneNumber.setText(phone);
                                break;
                            }
                        }
                    } else {
                        // An unselected contact shows all its numbers in one line, for example
                        // "5551234 (Mobile) 5559876 (Home) ", in HashMap order.
                        String phone = "";
                        for (String key : phones.keySet()) {
                            phone = phone + key + " (" + getPhoneType(phones.get(key)) + ") ";
                        }
                        holder.phoneNumber.setText(phone);
                    }

                    // Resource id 0 clears the icon for contacts with no matching group member.
                    if (mBuds.contains(id)) {
                        holder.budUser.setImageResource(R.drawable.app_icon);
                    } else {
                        holder.budUser.setImageResource(0);
                    }
                }
            }
        }

        /**
         * Keeps the alphabet indexer on the same cursor as the adapter, including null on reset.
         */
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            mAlphabetIndexer.setCursor(newCursor);
            return super.swapCursor(newCursor);
        }

        /**
         * Reports an empty list while no cursor is loaded.
         */
        @Override
        public int getCount() {
            if (getCursor() == null) {
                return 0;
            }
            return super.getCount();
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            // Section lookups return 0 while no cursor is loaded.
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(i);
        }
    }
}
