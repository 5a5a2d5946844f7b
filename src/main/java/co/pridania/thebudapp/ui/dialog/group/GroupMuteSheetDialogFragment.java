/*
 * Bottom sheet offering mute durations from template values passed in the arguments. setupDialog
 * sets the title and hands the values to a MuteAdapter with this fragment as listener. A pick ends
 * in close, which dismisses the sheet, while cancelling the sheet posts a UIMuteEvent carrying
 * null on the default EventBus.
 */
package co.pridania.thebudapp.ui.dialog.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.adapter.group.MuteAdapter;
import co.pridania.thebudapp.ui.dialog.BaseDialogFragment;
import co.pridania.thebudapp.ui.event.UIMuteEvent;

import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Sheet listing how long to mute a group. A tap posts the chosen UIMuteEvent (see MuteAdapter);
 * cancelling the sheet posts one with no value, so the caller can undo its mute switch.
 */
public class GroupMuteSheetDialogFragment extends BaseDialogFragment implements MuteAdapter.OnMuteAdapterListener {

    static final String ARGUMENT_OPTIONS = "arg_options";

    public static GroupMuteSheetDialogFragment newInstance(List<GroupSettingsTemplateValue> options) {
        Bundle args = new Bundle(1);
        // The options are copied into an ArrayList, the only list type a Bundle stores for
        // parcelables; each value must be Parcelable.
        args.putParcelableArrayList(ARGUMENT_OPTIONS, new ArrayList<>(options));
        GroupMuteSheetDialogFragment fragment = new GroupMuteSheetDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_list_dialog, null);
        // The content is set in setupDialog, so views are found by id rather than through
        // BaseDialogFragment's binding.
        dialog.setContentView(contentView);

        ((TextView) contentView.findViewById(R.id.sheet_title)).setText(R.string.mute_for);
        List<GroupSettingsTemplateValue> options = getArguments().getParcelableArrayList(ARGUMENT_OPTIONS);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.sheet_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MuteAdapter(options, this));
    }

    /**
     * Runs only on a cancel, such as the back key. A dismiss from close does not call onCancel, so
     * a chosen value is never followed by a null event from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A null value tells subscribers that no duration was picked.
        EventBus.getDefault().post(new UIMuteEvent(null));
    }

    @Override
    public void close() {
        // State loss is allowed, so closing after the host saved its state does not throw.
        dismissAllowingStateLoss();
    }
}
