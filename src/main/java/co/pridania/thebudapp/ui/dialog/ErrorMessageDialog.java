/*
 * Shows a retry/cancel dialog with no title for one message id. Retry passes the id to the host
 * activity's retryMessage and dismisses, while Cancel only dismisses.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;

public class ErrorMessageDialog extends DialogFragment {

    public static final String EXTRA_ITEM_ID = "extra_message_id";

    /**
     * The host activity must implement this interface, because the Retry handler casts
     * getActivity() to it and otherwise throws ClassCastException.
     */
    public interface OnRetrySendMessage {
        void retryMessage(String mMessageId);
    }

    private String mMessageId;

    public static ErrorMessageDialog newInstance(String messageId) {
        ErrorMessageDialog retryDialog = new ErrorMessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ITEM_ID, messageId);
        retryDialog.setArguments(bundle);
        return retryDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, which is why it is in onCreate.
        // STYLE_NO_TITLE removes the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // The id is read from the arguments, so it is still there after the fragment is recreated.
        // A null id is passed on to retryMessage unchanged.
        mMessageId = getArguments().getString(EXTRA_ITEM_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.error_message_dialog, container, false);

        v.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnRetrySendMessage) getActivity()).retryMessage(mMessageId);
                dismiss();
            }
        });

        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

}
