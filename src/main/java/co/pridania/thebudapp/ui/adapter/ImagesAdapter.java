/*
 * Binds a list of Image models to a RecyclerView of square thumbnails, loaded through Picasso at a
 * fixed pixel size and rotated by an EXIF transformation. The adapter tracks at most one selected
 * position, and the selected item is drawn with a spinning sharing icon and a border. A click runs
 * setSelectedItem first, which notifies the selection listener, and then reports to the click
 * listener. Calling setImages replaces the list and clears the selection.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.utils.ExifTransformation;
import co.pridania.thebudapp.model.Image;
import co.pridania.thebudapp.ui.interfaces.ImageSelectionListener;

import com.belravan.client.sdk.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for image list
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImageHolder> {

    /**
     * May be null until setImages is called, in which case getItemCount reports 0.
     */
    private List<Image> mImages;
    private ImageClickListener mImageClickListener;
    private ImageSelectionListener mImageSelectionListener;
    /**
     * A value of -1 means nothing is selected. Both setImages and a repeat click on the selected
     * item reset it to -1.
     */
    private int mSelectedPosition = -1;
    /**
     * Edge length in pixels for both thumbnail dimensions, read once from a dimension resource.
     */
    private int mThumbnailSize;
    private Logger mLogger = new Logger(this);
    private Context mContext;


    public static interface ImageClickListener {
        void onImageClicked(Image image, int position, boolean hasSharingParticipants);
    }


    public ImagesAdapter(Context context) {
        mContext = context;
        final Resources resources = context.getResources();
        mThumbnailSize = resources.getDimensionPixelSize(R.dimen.album_image_slide_thumbnail_size);
    }

    public ImagesAdapter(Context context, List<Image> photos) {
        this(context);
        setImages(photos);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.image_item, parent, false);
        return new ImageHolder(view);
    }

    /**
     * Also used for holders outside this adapter. The rotation animation is attached only while
     * the icon is visible and is cleared otherwise, so a recycled holder does not keep spinning.
     */
    public static void initSharingStatus(final Context context, ImageHolder holder, boolean isSharingInProgress) {

                         holder.sharingStatus.setVisibility(isSharingInProgress ? View.VISIBLE : View.GONE);
                         holder.layoutBackground.setBackgroundResource(isSharingInProgress ? R.drawable.image_item_image_border_background : R.drawable.transparent);
                         if (isSharingInProgress) {
                             holder.sharingStatus.setAnimation(AnimationUtils.loadAnimation(context, R.anim.rotation));
                         } else {
                             holder.sharingStatus.clearAnimation();
                         }
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Resizing to the same width and height, then center-cropping, yields a square thumbnail
        // whatever the photo's aspect ratio.
        final Uri photoUri = getItem(holder.getAdapterPosition()).getPhotoUri(mContext);
        Picasso.with(mContext)
                .load(photoUri)
                .resize(mThumbnailSize, mThumbnailSize)
                .transform(new ExifTransformation(mContext, photoUri))
                .centerCrop().into(holder.image);

        // Selection is shown with the same look as a sharing-in-progress item.
        final boolean isSelected = position == mSelectedPosition;
        initSharingStatus(mContext, holder, isSelected);

        // The listener is replaced on every bind, and it reads the holder's position at click time
        // rather than capturing the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageClickListener != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    // NO_POSITION occurs when the item was removed or a layout is pending, and
                    // such clicks are ignored.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        setSelectedItem(holder.getAdapterPosition());
                        // The third argument is true when this click left an item selected. For
                        // example, clicking item 2 while 2 is already selected sets -1, so it
                        // passes false.
                        mImageClickListener.onImageClicked(getItem(holder.getAdapterPosition()), adapterPosition, mSelectedPosition != -1);
                    }
                }
            }
        });
    }

    /**
     * Works as a toggle. With 3 selected, selecting 5 sets 5 and refreshes rows 3 and 5. With 5
     * selected, selecting 5 again sets -1 and refreshes only row 5.
     */
    public void setSelectedItem(int selectedIndex) {
        int previousSelection = mSelectedPosition;
        if (mSelectedPosition == selectedIndex) {
            mSelectedPosition = -1;
            notifyItemChanged(selectedIndex);
        } else {
            mSelectedPosition = selectedIndex;
            notifyItemChanged(previousSelection);
            notifyItemChanged(mSelectedPosition);
        }

        // The listener receives the new selection, which is -1 when it was cleared.
        if (mImageSelectionListener != null) {
            mImageSelectionListener.onImageSelected(mSelectedPosition);
        }
    }

    public void setImageSelectionListener(ImageSelectionListener imageSelectionListener) {
        this.mImageSelectionListener = imageSelectionListener;
    }

    private Image getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public int getItemCount() {
        return mImages == null ? 0 : mImages.size();
    }

    public void setImages(List<Image> images) {
        mImages = images;
        mSelectedPosition = -1;
        // This rebinds every row, so no stale selection highlight remains.
        notifyDataSetChanged();
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.mImageClickListener = imageClickListener;
    }
}
