/*
 * Builds activity intents with the Henson builders and starts the media group screen, the media
 * preview screen and the video player. For the two composite screens it builds one intent per
 * hosted fragment and copies that intent's extras into the activity intent, so the arguments the
 * fragments read arrive with the activity launch. It keeps no fields.
 */
package co.pridania.thebudapp.ui;

import android.content.Context;
import android.content.Intent;

import co.pridania.thebudapp.Henson;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Class that knows how to interact with {@link Intent}.
 */
@Singleton
public final class Navigator {

    @Inject
    public Navigator() {
    }

    public void navigateToMediaGroupActivityScreen(Context context, SdkGroup sdkGroup) {
        // sdkGroup and its getGroup() must be non-null; the group name goes to the activity
        // builder and the same group id goes to each of the three fragment builders.
        Intent intent = Henson.with(context).gotoMediaGroupActivity().groupName(sdkGroup.getGroup().getName()).build();
        Intent galleryFragmentIntent = Henson.with(context).gotoGalleryFragment().groupId(sdkGroup.getGroup().getGroupId()).build();
        // putExtras(Intent) copies every extra of the fragment intent into the activity intent;
        // where keys clash, the later copy wins.
        intent.putExtras(galleryFragmentIntent);
        Intent linkFragmentIntent = Henson.with(context).gotoLinkFragment().groupId(sdkGroup.getGroup().getGroupId()).build();
        intent.putExtras(linkFragmentIntent);
        Intent fileFragmentIntent = Henson.with(context).gotoFileFragment().groupId(sdkGroup.getGroup().getGroupId()).build();
        intent.putExtras(fileFragmentIntent);

        context.startActivity(intent);
    }

    public void navigateToMediaPreviewContentItemActivity(Context context, ArrayList<ContentItem> contentItems, int position, boolean isPlaySelected) {
        Intent intent = Henson.with(context).gotoMediaPreviewContentItemActivity().build();
        // The list, the selected flag and position all travel as fragment extras.
        Intent intentMediaPreviewContentItemFragment = Henson.with(context).gotoMediaPreviewContentItemFragment()
                .chatMessages(contentItems)
                .playSelected(isPlaySelected)
                .position(position)
                .build();
        // Without this merge the activity would start with none of the preview arguments, because
        // the fragment intent itself is never launched.
        intent.putExtras(intentMediaPreviewContentItemFragment);
        context.startActivity(intent);
    }

    public void navigateToVideoPlayerActivity2(Context context, String url) {
        // url is passed through unchanged as the only argument.
        Intent intent = Henson.with(context).gotoVideoPlayerActivity2().url(url).build();
        context.startActivity(intent);
    }
}
