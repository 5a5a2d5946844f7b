/*
 * Loads the device contacts that have a phone number through a LoaderManager CursorLoader, then
 * turns the resulting cursor into a shared list of Contact objects on a background AsyncTask,
 * querying each contact's phone rows one by one. init must supply the Context before initManager
 * registers the loader, because onCreateLoader, cursorToList and getContactName all use it.
 * Callers read copies of the list, filter them by search term and phone set, and follow the parse
 * through the progress listener or getLoadingProgress. It also resolves a display name for one
 * number in the background and writes it into a TextView.
 */
package co.pridania.thebudapp.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import co.pridania.thebudapp.model.Contact;

import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactManager implements LoaderManager.LoaderCallbacks<Cursor>, AppManagerInitializer {

    private static final String LOG_TAG = Logger.getLogTag(ContactManager.class);
    private static final String PHONE_VALIDATION_REGEX = "[^[+][\\d]$]";

    /**
     * Set only by init and null until then; used for the loader, the per-contact phone queries and
     * the phone lookup.
     */
    private Context mContext;

    private Logger mLogger = new Logger(LOG_TAG);

    public interface OnContactsLoadProgressListener {
        void onLoadFinished();

        void onProgressChanged(Pair<Integer, Integer> progress);
    }

    /**
     * The latest conversion task, the one finish cancels.
     */
    private CursorToListTask toListTask;

    /**
     * The cursor last handed to a conversion task; onLoadFinished compares against it to avoid
     * parsing the same cursor twice.
     */
    private Cursor mParsedCursor;


    /**
     * Written by the background task while other threads read it, so every access synchronizes on
     * the list itself.
     */
    private final ArrayList<Contact> mContactsList = new ArrayList<>();


    @Override
    public void init(BaseApp context) {
        mContext = context;
    }

    /**
     * Registers this object as the loader callbacks; init must have run first so onCreateLoader
     * has a Context.
     */
    public void initManager(Activity context) {
        context.getLoaderManager().initLoader(ContactsQuery.QUERY_ID, null, this);
    }

    /**
     * Filters a snapshot taken under the lock. It keeps a contact whose trimmed, lowercased name
     * contains the lowercased term, and a null or empty term matches everyone. It then drops any
     * contact for which checkUsersInConversation is true. The term itself is not trimmed, so "ann
     * " does not match "Joanna".
     */
    public List<Contact> getCurrentContacts(String mSearchTerm, Set<String> phoneNumbersSet) {
        List<Contact> contacts = new ArrayList<>();
        synchronized (mContactsList) {
            contacts.addAll(mContactsList);
        }

        Iterator<Contact> contactsIterator = contacts.listIterator();

        while (contactsIterator.hasNext()) {
            Contact contact = contactsIterator.next();
            if (TextUtils.isEmpty(mSearchTerm) || contact.getName().toLowerCase().trim().contains(mSearchTerm.toLowerCase())) {
                if (checkUsersInConversation(phoneNumbersSet, contact)) {
                    contactsIterator.remove();
                }
            } else {
                contactsIterator.remove();
            }
        }

        return contacts;
    }


    @SuppressWarnings("unused")
    public void finish() {
        if (toListTask != null) {
            toListTask.cancel(true);
        }
    }

    /**
     * Returns a copy made under the lock, so later changes by the parse task do not reach the
     * caller.
     */
    public ArrayList<Contact> getContactsList() {
        synchronized (mContactsList) {
            return new ArrayList<>(mContactsList);
        }
    }

    /**
     * True only when the set is non-null, the contact has at least one number, and every number,
     * with separators stripped, is in the set. With two numbers where only one is in the set, the
     * result is false and the contact stays in getCurrentContacts. A null set always gives false.
     */
    private boolean checkUsersInConversation(Set<String> phoneNumbersSet, Contact contact) {
        boolean result = false;
        if (phoneNumbersSet != null) {
            if (contact.getNumbers().size() > 0) {
                result = true;
            }

            // Because result starts true only when numbers exist, the &= chain can only turn it
            // false, and an empty number list stays false.
            for (String contactNumber : contact.getNumbers())
                result &= phoneNumbersSet.contains(PhoneNo.stripSeparators(contactNumber));
        }
        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        // Only QUERY_ID builds a loader; any other id logs an error and returns null.
        switch (id) {
            case ContactsQuery.QUERY_ID:
                mLogger.d("onCreateLoader");
                Uri contentUri = ContactsQuery.CONTENT_URI;
                cursorLoader = new CursorLoader(
                        mContext, contentUri,
                        ContactsQuery.PROJECTION,

                        ContactsQuery.SELECTION,
                        null,

                        ContactsQuery.SORT_ORDER);

                break;
            default:
                mLogger.e("onCreateLoader - incorrect ID provided (" + id + ")");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == ContactManager.ContactsQuery.QUERY_ID) {
            mLogger.d("onLoadFinished");
            //check if all contacts created before
            if (data == mParsedCursor && mAllContacts != 0 && mContactsList.size() >= mAllContacts) {
                if (mContactsLoadProgressListener != null) {
                    mContactsLoadProgressListener.onLoadFinished();
                }
            } else {
                mParsedCursor = data;
                // A new task is started each time without cancelling an earlier one still running.
                toListTask = new CursorToListTask();
                toListTask.execute(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mLogger.d("onLoaderReset");
    }


    /**
     * Query constants for the loader. DISPLAY_NAME is the fixed column index 2, matching
     * DISPLAY_NAME_PRIMARY's position in PROJECTION; cursorToList reads the name by that index, so
     * reordering PROJECTION changes which column is read.
     */
    private interface ContactsQuery {

        // An identifier for the loader
        int QUERY_ID = 1;

        // A content URI for the Contacts table
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

        /**
         * Rows need a non-empty primary name, membership in a visible group and at least one phone
         * number.
         */
        @SuppressLint("InlinedApi")
        String SELECTION =
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + "<>''" + " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1" + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0 ";


        @SuppressLint("InlinedApi")
        String SORT_ORDER = ContactsContract.Contacts.SORT_KEY_PRIMARY;

        // The query projection (columns to fetch from the provider)
        @SuppressLint("InlinedApi")
        String[] PROJECTION =
                {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER,
                        ContactsContract.Contacts.SORT_KEY_PRIMARY,
                };


        // The column index for the DISPLAY_NAME column
        int DISPLAY_NAME = 2;
    }

    /**
     * Runs cursorToList off the UI thread, so the listener's progress and finish callbacks arrive
     * on that background thread.
     */
    private class CursorToListTask extends AsyncTask<Cursor, Void, Void> {
        @Override
        protected Void doInBackground(Cursor... params) {
            // Any exception is logged and dropped. The list keeps the contacts added before the
            // failure, and the finish callback still fires.
            try {
                cursorToList(params[0]);
            } catch (Exception e) {
                mLogger.e(e.getMessage());
                if (mContactsLoadProgressListener != null) {
                    mContactsLoadProgressListener.onLoadFinished();
                }
            }
            return null;
        }
    }

    /**
     * Clears the list and resets both counters, then for each contact row queries the Phone table
     * by contact id. Numbers go into a LinkedHashSet, which drops duplicates and keeps their
     * first-seen order. For example, a cursor with 3 rows where one contact has no phone rows ends
     * with 2 contacts in the list and final progress (3, 3).
     */
    private ArrayList<Contact> cursorToList(Cursor contactsCursor) {
        mLogger.d("contacts cursorToList");
        long parseStartTime = new Date().getTime();

        boolean cursorIsNull = contactsCursor == null;
        if (!cursorIsNull && !contactsCursor.isClosed()) {
            synchronized (mContactsList) {
                mContactsList.clear();
            }
            mLoadedContacts = 0;
            mAllContacts = contactsCursor.getCount();
            // Rewinds before the first row, so moveToNext starts at row 0 even if the cursor was
            // read before.
            contactsCursor.moveToPosition(-1);

            // Checking isClosed on every step means a cursor closed by the loader ends the loop
            // early, and finish is still reported below.
            while (!contactsCursor.isClosed() && contactsCursor.moveToNext()) {
                String id = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = contactsCursor.getString(ContactsQuery.DISPLAY_NAME);

                ContentResolver cr = mContext.getContentResolver();
                Cursor contactPhoneCursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                        null, null);
                // For a contact with no phone rows this returns false; the getString below then
                // throws CursorIndexOutOfBoundsException, which is caught, leaving the set empty.
                contactPhoneCursor.moveToFirst();

                LinkedHashSet<String> numbers = new LinkedHashSet<>();

                try {
                    do {
                        String phoneNumber = contactPhoneCursor.getString(contactPhoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Every match of PHONE_VALIDATION_REGEX is removed before the number is
                        // stored.
                        phoneNumber = phoneNumber.replaceAll(PHONE_VALIDATION_REGEX, "");
                        numbers.add(phoneNumber);
                    } while (contactPhoneCursor.moveToNext());
                } catch (CursorIndexOutOfBoundsException ignored) {
                    // contact has no phone rows: skip this data
                } finally {
                    // Closed in finally, so it is released on the empty-cursor exception as well.
                    contactPhoneCursor.close();
                }

                //Don't add contacts without numbers
                if (numbers.size() != 0) {
                    ArrayList<String> mNumbers = new ArrayList<>(numbers);

                    Contact contact = new Contact(name, id, mNumbers);

                    synchronized (mContactsList) {
                        mContactsList.add(contact);
                    }
                }
                // Counted even for skipped contacts, so mLoadedContacts reaches mAllContacts when
                // the loop runs to the end.
                mLoadedContacts++;
                if (mContactsLoadProgressListener != null) {
                    mContactsLoadProgressListener.onProgressChanged(new Pair<>(mLoadedContacts, mAllContacts));
                }
            }
            mLogger.d("contactsCursor is " + (contactsCursor.isClosed() ? "" : "not ") + "closed");

            if (mContactsLoadProgressListener != null) {
                mContactsLoadProgressListener.onLoadFinished();
            } else {
                mLogger.d("Parse finished, but no contacts parse finished listener");
            }

            mLogger.d("contacts load duration = " + String.valueOf(new Date().getTime() - parseStartTime));
            // Returns the shared list itself, not a copy; the task ignores the return value.
            return mContactsList;
        }

        // Null or already-closed cursor: the list and counters are left as they were, but finish
        // is still reported.
        mLogger.d("contactsCursor is " + (cursorIsNull ? "null" : "not null") + " in cursorToList");
        if (!cursorIsNull) {
            mLogger.d("contactsCursor is closed in cursorToList");
        }
        if (mContactsLoadProgressListener != null) {
            mLogger.d(String.format("can notify finish now for status %d/%d", mLoadedContacts, mAllContacts));
            mContactsLoadProgressListener.onLoadFinished();
        }
        return mContactsList;
    }


    /**
     * Looks the name up in doInBackground and writes it to the view in onPostExecute on the UI
     * thread.
     */
    private class GetNameByPhoneTask extends AsyncTask<String, Void, String> {

        private TextView textView;

        @Override
        protected String doInBackground(String... params) {
            return getContactName(params[0]);
        }

        @Override
        protected void onPostExecute(String contactName) {
            // A cancelled task leaves the view's text untouched.
            if (!isCancelled()) {
                textView.setText(contactName);
            }

            super.onPostExecute(contactName);
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    public void setContactNameByNumber(TextView textView, String phoneNumber) {
        GetNameByPhoneTask getNameByPhoneTask = new GetNameByPhoneTask();
        // Stores the task as the view's tag, replacing whatever tag the view held, so the task can
        // be reached from the view.
        textView.setTag(getNameByPhoneTask);
        getNameByPhoneTask.setTextView(textView);
        getNameByPhoneTask.execute(phoneNumber);
    }

    /**
     * Queries PhoneLookup's filter URI with the encoded number and returns the first match's
     * display name. If the query returns null or has no rows, it returns the input number
     * unchanged.
     */
    public String getContactName(String phoneNormalizedNumber) {
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNormalizedNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return phoneNormalizedNumber;
        }
        String contactName = phoneNormalizedNumber;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Row count of the last parsed cursor and rows processed so far; both are written by the parse
     * task.
     */
    private int mAllContacts;
    private int mLoadedContacts;


    /**
     * Pair of (processed, total); it is (0, 0) before any parse.
     */
    public Pair<Integer, Integer> getLoadingProgress() {
        mLogger.d(String.format("Contacts state %d/%d", mLoadedContacts, mAllContacts));
        return new Pair<>(mLoadedContacts, mAllContacts);
    }

    /**
     * A single listener, possibly null; it is called from the parse task's thread.
     */
    private OnContactsLoadProgressListener mContactsLoadProgressListener;

    public void setLoadProgressListener(OnContactsLoadProgressListener listener) {
        mLogger.d("load progress listener set to " + (listener == null ? "null" : "not null"));
        mContactsLoadProgressListener = listener;
    }
}
