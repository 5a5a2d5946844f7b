/*
 * Binds each album to a list row that shows its name, its image count and a square, center-cropped
 * thumbnail of its first image, loaded with Picasso. Rows are recycled through a view holder kept
 * in the row's tag. While binding a row, the adapter also asks Picasso to fetch a few more of that
 * album's images at the same size, so they are already cached later.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.model.Album;
import co.pridania.thebudapp.model.Image;
import co.pridania.thebudapp.util.stub.TargetStub;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumsAdapter extends SimpleBaseAdapter<Album> {
    private static final int PRE_CACHED_IMAGES_AMOUNT = 7;
    /**
     * Side length in pixels, read once from resources. It is used as both the width and the height
     * of every thumbnail and pre-cached image.
     */
    private final int mThumbnailSize;

    public AlbumsAdapter(Context context, List<Album> items) {
        super(context, items);
        mThumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.album_item_thumbnail_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_item, null);

            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.album_item_thumbnail);
            holder.title = (TextView) convertView.findViewById(R.id.album_item_title);
            holder.imagesCount = (TextView) convertView.findViewById(R.id.album_item_images_count);

            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        Album album = getItem(position);
        holder.title.setText(album.getName());
        final List<Image> images = album.getImages();
        holder.imagesCount.setText(String.valueOf(images.size()));

        Picasso picasso = Picasso.with(mContext);
        // The first image is read without a size check, so every album must hold at least one
        // image.
        picasso.load(images.get(0).getPhotoUri(mContext)).resize(mThumbnailSize, mThumbnailSize).centerCrop().into(holder.thumbnail);
        // With 10 images the loop fetches indices 1 to 6, which is at most
        // PRE_CACHED_IMAGES_AMOUNT minus one extra images. fetch() loads each one into the cache
        // without binding it to a view.
        if (images.size() != 1) {
            // Pre-cache the next album images
            for (int i = 1; i < Math.min(PRE_CACHED_IMAGES_AMOUNT, images.size()); i++) {
                picasso.load(images.get(i).getPhotoUri(mContext)).resize(mThumbnailSize, mThumbnailSize).centerCrop().fetch();
            }
        }
        return convertView;
    }

    private class AlbumViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView imagesCount;
    }
}
