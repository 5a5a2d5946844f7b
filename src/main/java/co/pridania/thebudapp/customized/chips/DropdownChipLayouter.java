/*
 * Fills one suggestion row from a RecipientEntry, reusing the recycled view when one is given. The
 * photo is loaded with Picasso and cut into a circle, or set to the drawable from
 * getDefaultPhotoResId. BaseRecipientAdapter calls bindView from getView.
 */
package co.pridania.thebudapp.customized.chips;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * Builds the suggestion rows of a RecipientEditTextView: photo, name and address. Subclasses pick
 * the picture shown for contacts without a photo.
 */
public class DropdownChipLayouter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    public DropdownChipLayouter(LayoutInflater inflater, Context context) {
        mInflater = inflater;
        mContext = context;
    }

    public View bindView(View convertView, ViewGroup parent, RecipientEntry entry) {
        // A recycled view is assumed to come from the same layout, so the three ids are found in
        // it.
        View view = convertView != null ? convertView
                : mInflater.inflate(R.layout.chips_dropdown_item, parent, false);
        ((TextView) view.findViewById(R.id.chip_dropdown_name)).setText(entry.getDisplayName());
        ((TextView) view.findViewById(R.id.chip_dropdown_destination)).setText(entry.getDestination());

        ImageView photo = (ImageView) view.findViewById(R.id.chip_dropdown_photo);
        if (entry.getPhotoThumbnailUri() != null) {
            Picasso.with(mContext).load(entry.getPhotoThumbnailUri()).placeholder(getDefaultPhotoResId())
                    .transform(new CircleTransform()).into(photo);
        } else {
            // Cancels any load started when this recycled view showed another row, so that row's
            // photo cannot land over the default picture.
            Picasso.with(mContext).cancelRequest(photo);
            photo.setImageResource(getDefaultPhotoResId());
        }
        return view;
    }

    @DrawableRes
    protected int getDefaultPhotoResId() {
        return R.drawable.ic_default_user_avatar;
    }
}
