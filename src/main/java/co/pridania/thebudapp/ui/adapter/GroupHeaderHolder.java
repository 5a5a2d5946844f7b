/*
 * Header row holder that reuses the group row's view lookups unchanged.
 */
package co.pridania.thebudapp.ui.adapter;

import android.view.View;

public class GroupHeaderHolder extends GroupHolder {

    public GroupHeaderHolder(View itemView) {
        super(itemView);
    }
}
