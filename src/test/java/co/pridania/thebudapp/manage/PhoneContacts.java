/*
 * A ContentProvider that answers every contacts query from the fixed CONTACTS table. query builds
 * a MatrixCursor with the requested columns, or a default set, and fills each cell through
 * value(), which maps a column name to the contact's id, name or number, or to a constant.
 * selectionArgs, when given, narrows the rows to one contact id; the Uri and the selection text
 * are ignored. Inserts, updates and deletes change nothing.
 */
package co.pridania.thebudapp.manage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The phone's address book, as the contacts provider serves it to the app: contacts with one
 * mobile number each, listed as contacts and as phone rows (all, or those of one contact).
 */
public class PhoneContacts extends ContentProvider {

    /** Id, name and number of each contact. */
    static final String[][] CONTACTS = {
            {"1", "Quinn Quade", "+15550100077"},
            {"2", "Rex Odd", "12-34"},
    };

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, the cursor offers contact id, display name, number and type.
        String[] columns = projection != null ? projection
                : new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] contact : CONTACTS) {
            // Any non-null selectionArgs filters by contact id in its first element, whatever the
            // selection text says; an empty array throws ArrayIndexOutOfBoundsException.
            if (selectionArgs != null && !selectionArgs[0].equals(contact[0])) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Cells follow the order of the requested columns, so callers get their own
                // projection back.
                row[i] = value(columns[i], contact);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, String[] contact) {
        // Row id and contact id both parse the id as a long; the lookup key prefixes the id, e.g.
        // "lookup1"; name and sort key are both the display name; each contact reports a phone
        // number, its mobile type and the raw number; any other column is null.
        switch (column) {
            case "_id":
            case Phone.CONTACT_ID:
                return Long.parseLong(contact[0]);
            case "lookup":
                return "lookup" + contact[0];
            case "display_name":
            case "sort_key":
                return contact[1];
            case "has_phone_number":
                return 1;
            case Phone.NUMBER:
                return contact[2];
            case Phone.TYPE:
                return Phone.TYPE_MOBILE;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any Uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: insert returns no Uri, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
