/*
 * Lists the available media channels. A tap posts a UISelectedMediaChannel event for the tapped
 * channel on the default EventBus and then asks the listener to close. The adapter shows the list
 * it is given and does not modify it.
 */
package co.pridania.thebudapp.ui.adapter.call;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel;

import com.belravan.client.sdk.dataobjects.MediaChannel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaChannelAdapter extends RecyclerView.Adapter<MediaChannelViewHolder> {


    private final List<MediaChannel> mediaChannels;
    private final OnMediaChannelAdapterListener mediaChannelAdapterListener;

    public MediaChannelAdapter(List<MediaChannel> mediaChannels, OnMediaChannelAdapterListener mediaChannelAdapterListener) {
        this.mediaChannels = mediaChannels;
        this.mediaChannelAdapterListener = mediaChannelAdapterListener;
    }

    @Override
    public MediaChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaChannelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final MediaChannelViewHolder holder, int position) {
        holder.bindModel(mediaChannels.get(position));
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is looked up by the holder's position at click time, not the
                // position captured at bind, so a reused holder sends the channel it currently
                // shows.
                EventBus.getDefault().post(new UISelectedMediaChannel(mediaChannels.get(holder.getAdapterPosition())));
                // Called only after the event is posted, so the selection goes out before the host
                // closes the list.
                mediaChannelAdapterListener.close();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaChannels.size();
    }

    public interface OnMediaChannelAdapterListener {
        void close();
    }
}
