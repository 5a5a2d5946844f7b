/*
 * A RecyclerView whose onThemeChanged rebinds every item through its adapter.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GroupsList extends RecyclerView {

    public GroupsList(Context context) {
        this(context, null);
    }

    public GroupsList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Requires an adapter to be set; notifyDataSetChanged rebinds all rows so they pick up the new
     * theme.
     */
    public void onThemeChanged() {
        getAdapter().notifyDataSetChanged();
    }
}
