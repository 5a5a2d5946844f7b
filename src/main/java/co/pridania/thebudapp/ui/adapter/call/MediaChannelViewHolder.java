/*
 * Fills one media channel row with the channel's name and an icon picked by channel type. Speaker
 * and Bluetooth have their own icons, and any other type gets the call icon.
 */
package co.pridania.thebudapp.ui.adapter.call;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.BudViewHolder;

import com.belravan.client.sdk.dataobjects.MediaChannel;

public class MediaChannelViewHolder extends BudViewHolder<MediaChannel> {

    @BindView(R.id.mediaChannelIcon)
    ImageView imageChannel;

    @BindView(R.id.mediaChannelText)
    TextView titleText;

    @BindView(R.id.contentChannel)
    View content;

    /**
     * The row layout is call_media_channel_item, whose views carry the ids bound to the fields
     * above.
     */
    MediaChannelViewHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.call_media_channel_item));
    }

    @Override
    public void bindModel(@NonNull MediaChannel model) {
        titleText.setText(model.getName());
        // The drawable is loaded through the image view's own context, so the holder keeps no
        // separate context.
        imageChannel.setImageDrawable(getChannelImage(imageChannel.getContext(), model));
    }

    /**
     * Maps the type to a drawable resource. The default branch means a new or unknown type still
     * shows the call icon instead of an empty image.
     */
    private Drawable getChannelImage(Context context, MediaChannel mediaChannel) {
        Drawable drawable;
        switch (mediaChannel.getType()) {
            case MEDIA_CHANNEL_SPEAKER:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_volume_up_grey_500_24dp);
                break;
            case MEDIA_CHANNEL_BLUETOOTH:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_bluetooth_grey_500_24dp);
                break;
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_call_grey_500_24dp);
        }
        return drawable;
    }
}
