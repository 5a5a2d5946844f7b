/*
 * Feeds recipient suggestions through a Filter: performFiltering runs query() off the UI thread,
 * and publishResults swaps the new list in on the UI thread and refreshes the rows. query() builds
 * a contacts filter URI from the typed text, reads name, address and thumbnail columns, and caps
 * the result. Rows are drawn by a DropdownChipLayouter, made on first use if none was set, and a
 * picked row converts to its address text.
 */
package co.pridania.thebudapp.customized.chips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suggests device contacts whose name or address matches the typed text, one row per phone number
 * (QUERY_TYPE_PHONE) or e-mail address (QUERY_TYPE_EMAIL). Needs the READ_CONTACTS permission;
 * without it nothing is suggested.
 */
public class BaseRecipientAdapter extends BaseAdapter implements Filterable {

    public static final int QUERY_TYPE_EMAIL = 0;
    public static final int QUERY_TYPE_PHONE = 1;

    /**
     * Checked after each row is added, so at most 50 entries come back even when the cursor holds
     * more.
     */
    private static final int MAX_RESULTS = 50;

    private final int mQueryType;
    private final Context mContext;
    private boolean mShowMobileOnly;
    private DropdownChipLayouter mDropdownChipLayouter;
    /**
     * Starts empty so getCount is 0 before the first filter run; each run replaces the list
     * instead of changing it.
     */
    private List<RecipientEntry> mEntries = Collections.emptyList();

    public BaseRecipientAdapter(int queryType, Context context) {
        mQueryType = queryType;
        mContext = context;
    }

    /**
     * Phone queries only: limits the suggestions to mobile numbers.
     */
    public void setShowMobileOnly(boolean showMobileOnly) {
        mShowMobileOnly = showMobileOnly;
    }

    /**
     * Package-private; RecipientEditTextView passes its layouter in here.
     */
    void setDropdownChipLayouter(DropdownChipLayouter dropdownChipLayouter) {
        mDropdownChipLayouter = dropdownChipLayouter;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it is not stable across filter runs.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mDropdownChipLayouter == null) {
            mDropdownChipLayouter = new DropdownChipLayouter(LayoutInflater.from(mContext), mContext);
        }
        return mDropdownChipLayouter.bindView(convertView, parent, getItem(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Empty or null text skips the provider and clears the suggestions.
                List<RecipientEntry> entries = TextUtils.isEmpty(constraint)
                        ? Collections.<RecipientEntry>emptyList() : query(constraint.toString());
                FilterResults results = new FilterResults();
                results.values = entries;
                results.count = entries.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so mEntries changes only there, together with the
                // data-set notification.
                mEntries = (List<RecipientEntry>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A chosen row converts to its address, for example a phone number rather than the
                // contact's name.
                return ((RecipientEntry) resultValue).getDestination();
            }
        };
    }

    private List<RecipientEntry> query(String constraint) {
        boolean phone = mQueryType == QUERY_TYPE_PHONE;
        // appendPath encodes the typed text as one path segment, so text with spaces stays a
        // single filter term.
        Uri uri = (phone ? Phone.CONTENT_FILTER_URI : Email.CONTENT_FILTER_URI).buildUpon()
                .appendPath(constraint).build();
        String destinationColumn = phone ? Phone.NUMBER : Email.ADDRESS;
        // The column order fixes indexes 0, 1 and 2 read in the loop below; reordering it breaks
        // those reads.
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, destinationColumn,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
        String selection = null;
        String[] selectionArgs = null;
        // Only phone queries filter by type; for e-mail queries the flag is ignored.
        if (phone && mShowMobileOnly) {
            selection = Phone.TYPE + "=?";
            selectionArgs = new String[]{String.valueOf(Phone.TYPE_MOBILE)};
        }

        List<RecipientEntry> entries = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        } catch (SecurityException e) {
            return entries;
        }
        // The provider can return a null cursor; this is treated as no matches.
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext() && entries.size() < MAX_RESULTS) {
                // Contacts without a photo give null, kept as a null Uri so the row shows the
                // default picture.
                String photo = cursor.getString(2);
                entries.add(new RecipientEntry(cursor.getString(0), cursor.getString(1),
                        photo != null ? Uri.parse(photo) : null));
            }
        } finally {
            // Closes the cursor in finally, even if reading a row throws.
            cursor.close();
        }
        return entries;
    }
}
