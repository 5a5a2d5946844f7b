/*
 * Adds a content-aware load to MediaLoader whose callback receives the ContentItem on success, or
 * the Uri that failed.
 */
package co.pridania.thebudapp.customized.scrollgalleryview.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;

public interface MediaLoaderContent extends MediaLoader {

    void loadMediaContent(Context context, ImageView imageView, SuccessCallbackContentItem callback);

    interface SuccessCallbackContentItem {
        void onSuccess(ContentItem contentItem);

        void onError(Uri uri);
    }
}
