package co.pridania.thebudapp.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.pridania.thebudapp.customized.mediaPicker.mediapicker.MediaItem;

import java.util.ArrayList;

/**
 * Lets the user pick photos and videos from the device and caption them before sending. Leaving
 * the picker without a choice closes this screen too.
 */
public class MediaCaptionBuilderActivity extends MediaBuilderActivity {
    private static final int PICK_MEDIA_CODE = 3501;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK_MEDIA_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_MEDIA_CODE) {
            return;
        }
        ArrayList<MediaItem> items = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getData() != null && data.getClipData() == null) {
                items.add(mediaItem(data.getData()));
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        items.add(mediaItem(clipData.getItemAt(i).getUri()));
                    }
                }
            }
        }
        if (items.isEmpty()) {
            finish();
        } else {
            showItems(items);
        }
    }

    private MediaItem mediaItem(Uri uri) {
        String mimeType = getContentResolver().getType(uri);
        boolean isVideo = mimeType != null && mimeType.startsWith("video/");
        MediaItem item = new MediaItem(isVideo ? MediaItem.TYPE_VIDEO : MediaItem.TYPE_PHOTO, uri);
        item.setMimeType(mimeType);
        return item;
    }
}
