package co.pridania.thebudapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.pridania.thebudapp.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Sheet shown for a tapped mention. It offers a one-to-one chat with the mentioned user; the
 * progress stays until the chat opens and the host dismisses the sheet.
 */
public class MentionSheetDialogFragment extends BottomSheetDialogFragment {

    static final String ARGUMENT_USER_ID = "arg_user_id";

    @BindView(R.id.lychat)
    View taskView;
    @BindView(R.id.progressChat)
    ProgressBar progressView;

    public static MentionSheetDialogFragment newInstance(String userId) {
        Bundle bundle = new Bundle(1);
        bundle.putString(ARGUMENT_USER_ID, userId);
        MentionSheetDialogFragment fragment = new MentionSheetDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.mention_sheet_dialog, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    /**
     * A second tap while the chat is opening does nothing.
     */
    @OnClick(R.id.lychat)
    void openChat() {
        if (progressView.getVisibility() == View.VISIBLE) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new UIOpenChat(getArguments().getString(ARGUMENT_USER_ID)));
    }
}
