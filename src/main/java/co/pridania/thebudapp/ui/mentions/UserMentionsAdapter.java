/*
 * Supplies user suggestions for mentions. setUsers copies the users and builds a MatrixCursor with
 * one row per user, using the list index as the row id, so cursor position and list index match.
 * bindView uses the cursor position to pick the user, loads the profile image and highlights the
 * query inside the name. getCount reports the list size rather than the cursor's, so setUsers and
 * clearItems always change the list and the cursor together.
 */
package co.pridania.thebudapp.ui.mentions;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.user.User;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class UserMentionsAdapter extends SimpleCursorAdapter {

    /**
     * Cursor columns are the row id and the suggestion text column, which holds the user's name.
     */
    private static final String[] FIELDS = new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1};

    private static final String[] VISIBLE_TEXT = new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1};

    /**
     * The name column maps onto R.id.name; bindView then replaces that text with the highlighted
     * version.
     */
    private static final int[] VIEW_IDS = new int[]{R.id.name};

    private String query;
    private final QueryHighlighter queryHighlighter = new QueryHighlighter()
            .setQueryNormalizer(QueryHighlighter.QueryNormalizer.FOR_SEARCH);

    private List<User> userList = new ArrayList<>();

    public UserMentionsAdapter(Context context) {
        // Starts with no cursor, and setUsers supplies one. Flag 0 registers no content observer.
        super(context, R.layout.mention_view, null, VISIBLE_TEXT, VIEW_IDS, 0);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        TextView nameTextView = (TextView) view.findViewById(R.id.name);

        SimpleDraweeView profileDraweeView = (SimpleDraweeView) view.findViewById(R.id.profile_image);

        // The cursor position is the index into userList because setUsers built rows in list
        // order.
        ImageUtils.setImage(profileDraweeView, userList.get(cursor.getPosition()).imagePath());

        queryHighlighter.setText(nameTextView, userList.get(cursor.getPosition()).name(), query);
    }

    public void clearItems() {
        userList.clear();
        // Clearing only the list would make getCount return 0 while the old cursor is still
        // attached, so the cursor is dropped as well.
        swapCursor(null);
    }

    public void setUsers(String query, List<User> userList) {
        this.query = query;
        // Copies into the adapter's own list, so later changes to the caller's list don't affect
        // the rows shown.
        this.userList.clear();
        this.userList.addAll(userList);

        MatrixCursor matrixCursor = new MatrixCursor(FIELDS);

        for (int i = 0; i < userList.size(); i++) {
            // For example, users [A, B] give rows ("0", A's name) and ("1", B's name).
            String[] data = {Integer.toString(i), userList.get(i).name()};
            matrixCursor.addRow(data);
        }
        swapCursor(matrixCursor);
    }

    /**
     * position is the same index used as the cursor row id.
     */
    public User getUsers(int position) {
        return userList.get(position);
    }
}
