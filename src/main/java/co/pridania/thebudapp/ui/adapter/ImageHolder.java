/*
 * Holds the views of one image list item: the thumbnail, the sharing status icon, and the item's
 * root view, kept as a FrameLayout so its background can be swapped.
 */
package co.pridania.thebudapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.pridania.thebudapp.R;

public class ImageHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final ImageView sharingStatus;
    public final FrameLayout layoutBackground;

    public ImageHolder(View parent) {
        super(parent);
        image = (ImageView) parent.findViewById(R.id.image_item_image);
        sharingStatus = (ImageView) parent.findViewById(R.id.image_item_sharing_status);
        // The inflated root view passed in must itself be a FrameLayout, or this cast throws
        // ClassCastException.
        layoutBackground = (FrameLayout) parent;
    }
}
