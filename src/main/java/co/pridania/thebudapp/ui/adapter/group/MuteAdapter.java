/*
 * Shows a list of group settings template values as tappable titles. Tapping one posts a
 * UIMuteEvent carrying that value on the default EventBus, then asks the listener to close, so the
 * host dismisses the list after a choice.
 */
package co.pridania.thebudapp.ui.adapter.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.ui.event.UIMuteEvent;

import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MuteAdapter extends RecyclerView.Adapter<MuteViewHolder> {

    public interface OnMuteAdapterListener {
        void close();
    }

    List<GroupSettingsTemplateValue> chatMessageQuestion;

    private final OnMuteAdapterListener answerAdapterListener;

    public MuteAdapter(List<GroupSettingsTemplateValue> model,OnMuteAdapterListener answerAdapterListener) {
        this.chatMessageQuestion = model;
        this.answerAdapterListener = answerAdapterListener;
    }

    @Override
    public MuteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MuteViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(MuteViewHolder holder, int position) {
        holder.bindModel(chatMessageQuestion.get(position));
        // The click listener is replaced on each bind. It reads the item at the holder's current
        // adapter position at click time, not the bound position, so it follows later moves. The
        // event is posted before close() is called.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSettingsTemplateValue answer = chatMessageQuestion.get(holder.getAdapterPosition());
                EventBus.getDefault().post(new UIMuteEvent(answer));
                answerAdapterListener.close();
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatMessageQuestion.size();
    }
}
