/*
 * Holds the views of one group list row for a RecyclerView. Each view is looked up by id once in
 * the constructor, so binding code can reach it directly. The header and footer holders extend
 * this class, so their layouts are searched for the same ids, and an id missing from a layout
 * leaves its field null.
 */
package co.pridania.thebudapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.swipe.SwipeLayout;
import co.pridania.thebudapp.ui.component.ImageSharingView;

public class GroupHolder extends RecyclerView.ViewHolder {

    public final View container;
    /**
     * This field is not final and is not set here, so the code that binds the row must assign the
     * swipe listener.
     */
    public SwipeLayout.SwipeListener rightEdgeSwipeListener;

    public final View topStripe;
    public final TextView name;
    public final ViewGroup avatarsContainer;
    public final ImageButton infoButton;
    public ImageView infoButtonBackground;

    public final ImageSharingView imageSharingView;
    public final View callJoinButton;
    public final TextView callJoinText;
    public final View editGroupButton;
    public final TextView missedText;

    /**
     * Each cast assumes its id points to a view of the matching type; a mismatch throws
     * ClassCastException when the holder is built.
     */
    public GroupHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.group_list_item_container);
        topStripe = itemView.findViewById(R.id.group_list_item_top_stripe);
        name = (TextView) itemView.findViewById(R.id.group_list_item_name);
        avatarsContainer = (ViewGroup) itemView.findViewById(R.id.group_list_item_avatars_container);
        infoButton = (ImageButton) itemView.findViewById(R.id.group_list_item_more_button);
        infoButtonBackground = (ImageView) itemView.findViewById(R.id.group_list_item_more_button_background);
        imageSharingView = (ImageSharingView) itemView.findViewById(R.id.group_list_item_image_share_layer);
        callJoinButton = itemView.findViewById(R.id.group_list_item_call_or_join_layout);
        callJoinText = (TextView) itemView.findViewById(R.id.group_list_item_call_or_join_text);
        editGroupButton = itemView.findViewById(R.id.group_list_item_edit_layout);
        missedText = (TextView) itemView.findViewById(R.id.group_list_item_missed_or_active);
    }
}
