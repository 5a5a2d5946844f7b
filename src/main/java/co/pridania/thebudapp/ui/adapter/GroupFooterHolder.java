/*
 * Group row holder that also looks up the footer's add-group layout in the same item view.
 */
package co.pridania.thebudapp.ui.adapter;

import android.view.View;

import co.pridania.thebudapp.R;

public class GroupFooterHolder extends GroupHolder {

    public final View addGroupLayout;

    public GroupFooterHolder(View itemView) {
        super(itemView);
        addGroupLayout = itemView.findViewById(R.id.group_list_footer_add_group_layout);
    }
}
