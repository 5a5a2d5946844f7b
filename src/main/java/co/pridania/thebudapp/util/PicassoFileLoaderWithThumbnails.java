/*
 * Presents a non-image file in a media gallery as an icon chosen from configuration, not as the
 * file's content. The constructor reads the file's display name, size and MIME type from the
 * content resolver and maps the MIME type to a file description. It then picks the icon URL for
 * that description's extension, falling back to the configured default icon. Both loadMedia and
 * loadThumbnail draw that icon with Picasso, or a bundled file drawable when no icon URL exists.
 */
package co.pridania.thebudapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ImageView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.utils.ExifTransformation;
import co.pridania.thebudapp.customized.scrollgalleryview.loader.MediaLoader;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.dataobjects.MimeTypeFileDescription;
import com.belravan.client.sdk.internal.SdkUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Map;

public class PicassoFileLoaderWithThumbnails implements MediaLoader {
    private Uri fileUri;
    /**
     * Human-readable size, uppercased by the constructor, so a formatted "12 kB" is kept as "12
     * KB".
     */
    private String filesize;
    private String name;
    /**
     * Starts as the configured default icon and is replaced only by a non-empty per-extension
     * icon; it is null only when the default itself is null and no override applies.
     */
    private String thumbnailIconUrl;
    private MimeTypeFileDescription mimeDescription;

    public Uri getFileUri() {
        return fileUri;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getName() {
        return name;
    }

    public MimeTypeFileDescription getMimeDescription() {
        return mimeDescription;
    }

    public PicassoFileLoaderWithThumbnails(Context context, Uri fileUri) {
        this.fileUri = fileUri;
        ContentResolver contentResolver = context.getContentResolver();
        IConfigurationsProxy configurationsProxy = Utils.getConfigurationsProxy();
        thumbnailIconUrl = configurationsProxy.getDefaultFileIcon();

        // Name, size and MIME type all come from this one metadata lookup on the URI.
        Map<String, ?> metadata = SdkUtils.getFileMetadataFromURI(contentResolver, fileUri);
        name = (String)metadata.get(OpenableColumns.DISPLAY_NAME);
        filesize = Formatter.formatFileSize(context, (Long)metadata.get(OpenableColumns.SIZE));
        filesize = filesize.toUpperCase();
        String mimeType = (String)metadata.get(MediaStore.MediaColumns.MIME_TYPE);

        // mimeDescription stays null when the type is empty, when the configured map is null, or
        // when the type is not a key in that map.
        if (!TextUtils.isEmpty(mimeType)) {
            Map<String, MimeTypeFileDescription> mimeTypeToFileDescription = configurationsProxy.getMimeTypeToFileDescription();
            if (mimeTypeToFileDescription != null && mimeTypeToFileDescription.containsKey(mimeType)) {
                mimeDescription = mimeTypeToFileDescription.get(mimeType);
            }
        }
        if (mimeDescription != null) {
            Map<String, String> map = configurationsProxy.getFileExtensionToIcons();
            // Extension icons are keyed by the description's extension, not by the MIME type.
            String tumbnailFileUrl = map.get(mimeDescription.getExtension());
            if (!TextUtils.isEmpty(tumbnailFileUrl)) {
                thumbnailIconUrl = tumbnailFileUrl;
            }
        }
    }

    @Override
    public boolean isImage() {
        // Always reports itself as a file and never as an image, whatever the MIME type.
        return false;
    }

    @Override
    public boolean isFile() {
        return true;
    }

    @Override
    public void loadMedia(final Context context, final ImageView imageView, SuccessCallback callback) {
        if (thumbnailIconUrl != null) {
            // Posting runs the request later on the view's UI thread, by which time the view
            // normally has the measured width and height that resize uses.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    RequestCreator requestCreator = Picasso.with(context).load(thumbnailIconUrl);
                    requestCreator.transform(new ExifTransformation(context, Uri.parse(thumbnailIconUrl)));
                    requestCreator.centerInside()
                            .resize(imageView.getWidth(), imageView.getHeight())
                            .into(imageView, new ImageCallback(callback, null));
                }
            });
        } else {
            // With no icon URL, a bundled generic file drawable is set synchronously.
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_insert_drive_file_grey_600_24dp));
        }
    }

    @Override
    public void loadThumbnail(final Context context, final ImageView thumbnailView, SuccessCallback callback) {
        // Uses the same icon logic as loadMedia, sized to the thumbnail view.
        if (thumbnailIconUrl != null) {
            thumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    RequestCreator requestCreator = Picasso.with(context).load(thumbnailIconUrl);
                    requestCreator.transform(new ExifTransformation(context, Uri.parse(thumbnailIconUrl)));
                    requestCreator.centerInside()
                            .resize(thumbnailView.getWidth(), thumbnailView.getHeight())
                            .into(thumbnailView, new ImageCallback(callback, null));
                }
            });
        } else {
            thumbnailView.setImageDrawable(ContextCompat.getDrawable(thumbnailView.getContext(), R.drawable.ic_insert_drive_file_grey_600_24dp));
        }
    }
}
