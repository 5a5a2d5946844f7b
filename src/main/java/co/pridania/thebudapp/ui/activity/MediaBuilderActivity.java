package co.pridania.thebudapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.MediaItem;
import co.pridania.thebudapp.customized.mediaPicker.mediapicker.utils.ExifTransformation;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.internal.SdkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Preview of the items about to be sent ("extra_media_list"), each with a caption to edit. With
 * "extra_send_selected" each item also gets a check box and only the checked ones are sent.
 * Send returns the items, captions in their descriptions, under "extra_media_list".
 */
public class MediaBuilderActivity extends BaseActivity {
    static final String EXTRA_MEDIA_LIST = "extra_media_list";
    static final String EXTRA_SEND_SELECTED = "extra_send_selected";
    private static final String STATE_SELECTED = "state_selected";
    private static final int THUMBNAIL_SIZE_DP = 64;

    private ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private LinearLayout itemsContainer;
    private boolean sendSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_builder_activity);
        initToolBar(getString(R.string.chat_media_builder_title), true);
        setFinishNavigationClickListener();

        sendSelected = getIntent().getBooleanExtra(EXTRA_SEND_SELECTED, false);
        itemsContainer = (LinearLayout) findViewById(R.id.media_items);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        ArrayList<MediaItem> items = savedInstanceState != null
                ? savedInstanceState.<MediaItem>getParcelableArrayList(EXTRA_MEDIA_LIST)
                : getIntent().<MediaItem>getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
        if (items != null) {
            showItems(items);
            boolean[] selected = savedInstanceState != null ? savedInstanceState.getBooleanArray(STATE_SELECTED) : null;
            for (int i = 0; selected != null && i < selected.length && i < items.size(); i++) {
                checkBoxAt(i).setChecked(selected[i]);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        readCaptions();
        outState.putParcelableArrayList(EXTRA_MEDIA_LIST, mediaItems);
        boolean[] selected = new boolean[mediaItems.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = checkBoxAt(i).isChecked();
        }
        outState.putBooleanArray(STATE_SELECTED, selected);
    }

    /**
     * One row per item: a photo shows itself, a video or file an icon and its name, a text only
     * its caption.
     */
    protected void showItems(ArrayList<MediaItem> items) {
        mediaItems = items;
        itemsContainer.removeAllViews();
        int size = Utils.dpToPx(THUMBNAIL_SIZE_DP);
        for (MediaItem item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.media_builder_item, itemsContainer, false);
            ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
            TextView name = (TextView) row.findViewById(R.id.fileName);
            Uri uri = item.getUriOrigin();
            if (uri == null) {
                thumbnail.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
            } else {
                name.setText(displayName(uri));
                if (item.isPhoto()) {
                    Picasso.with(this).load(uri).resize(size, size).centerCrop()
                            .transform(new ExifTransformation(this, uri)).into(thumbnail);
                } else {
                    thumbnail.setImageResource(item.isVideo() ? android.R.drawable.ic_media_play
                            : R.drawable.ic_insert_drive_file_grey_600_24dp);
                }
            }
            ((EditText) row.findViewById(R.id.et_message)).setText(item.getDescription());
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_selected);
            checkBox.setVisibility(sendSelected ? View.VISIBLE : View.GONE);
            checkBox.setChecked(true);
            itemsContainer.addView(row);
        }
    }

    private String displayName(Uri uri) {
        Object name = SdkUtils.getFileMetadataFromURI(getContentResolver(), uri).get(MediaStore.MediaColumns.DISPLAY_NAME);
        return name != null ? name.toString() : uri.getLastPathSegment();
    }

    private CheckBox checkBoxAt(int index) {
        return (CheckBox) itemsContainer.getChildAt(index).findViewById(R.id.cb_selected);
    }

    private void readCaptions() {
        for (int i = 0; i < mediaItems.size(); i++) {
            EditText caption = (EditText) itemsContainer.getChildAt(i).findViewById(R.id.et_message);
            mediaItems.get(i).setDescription(caption.getText().toString().trim());
        }
    }

    private void send() {
        readCaptions();
        ArrayList<MediaItem> result = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            if (checkBoxAt(i).isChecked()) {
                result.add(mediaItems.get(i));
            }
        }
        if (result.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
