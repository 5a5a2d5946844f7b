package co.pridania.thebudapp.ui.activity;

import android.os.Bundle;

import co.pridania.thebudapp.R;

/**
 * Full-screen host of MediaPreviewContentItemFragment, which reads its items from this
 * activity's extras.
 */
public class MediaPreviewContentItemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_content_item_activity);
        // The fragment retains itself, so it is added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new MediaPreviewContentItemFragment())
                    .commit();
        }
    }
}
