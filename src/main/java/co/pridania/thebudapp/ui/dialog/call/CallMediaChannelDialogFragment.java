/*
 * Bottom sheet built in setupDialog from a shared list layout. The title becomes the audio output
 * label, and the channel list from the arguments goes to a MediaChannelAdapter with this fragment
 * as its listener; close, the listener method, dismisses the sheet.
 */
package co.pridania.thebudapp.ui.dialog.call;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.call.MediaChannelAdapter;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;

import com.belravan.client.sdk.dataobjects.MediaChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet listing the audio channels. A tap posts a UISelectedMediaChannel (see MediaChannelAdapter)
 * and closes the sheet.
 */
public class CallMediaChannelDialogFragment extends BaseDialogFragment implements MediaChannelAdapter.OnMediaChannelAdapterListener {

    static final String ARGUMENT_CHANNELS = "arg_channels";

    public static CallMediaChannelDialogFragment newInstance(List<MediaChannel> channels) {
        Bundle args = new Bundle(1);
        // The channels are copied into an ArrayList because a Bundle stores parcelable lists only
        // as ArrayList; each MediaChannel must be Parcelable.
        args.putParcelableArrayList(ARGUMENT_CHANNELS, new ArrayList<>(channels));
        CallMediaChannelDialogFragment fragment = new CallMediaChannelDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_list_dialog, null);
        // The content is set here, not in onCreateView, so BaseDialogFragment's binding in
        // onViewCreated does not apply and views are found by id.
        dialog.setContentView(contentView);

        ((TextView) contentView.findViewById(R.id.sheet_title)).setText(R.string.audio_output);
        List<MediaChannel> channels = getArguments().getParcelableArrayList(ARGUMENT_CHANNELS);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.sheet_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MediaChannelAdapter(channels, this));
    }

    @Override
    public void close() {
        // dismissAllowingStateLoss lets the sheet close even after the host has saved its state,
        // where dismiss would throw IllegalStateException.
        dismissAllowingStateLoss();
    }
}
