/*
 * Shows an email form for setting up Salesforce sign-in. The set-up button checks the address and
 * hands a valid one to the hosting activity's sendSetUpEmail, while the sign-up link goes back.
 * While the fragment is started, a global layout listener on the activity's content view compares
 * that view's height with its root view's height to judge whether the soft keyboard is showing. It
 * hides the description text when the keyboard appears and shows it again when it goes. The
 * isOpened flag makes the listener act only when that state changes.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import co.pridania.thebudapp.R;

import com.rey.material.widget.EditText;

/**
 * Fragment shows the form for the Salesforce sign up email
 */
public class SalesForceRegistration extends BaseFragment {

    private EditText mEmailText;
    /**
     * This stays null unless the hosting activity implements OnLoginListener, and the set-up
     * button's handler calls it.
     */
    private LoginFragment.OnLoginListener mOnLoginListener;
    private boolean isOpened = false;
    private View activityRootView;
    private TextView mDescriptionText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LoginFragment.OnLoginListener) {
            mOnLoginListener = (LoginFragment.OnLoginListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.salesforce_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop on the same view, so it only runs while
        // the fragment is started.
        activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onStop() {
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailText = (EditText) view.findViewById(R.id.textfield_et_label_email);
        mDescriptionText = (TextView) view.findViewById(R.id.textfield_description);
        view.findViewById(R.id.bt_set_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailText.getText().toString();
                // Only an address that passes validEmail is sent; otherwise the field shows its
                // helper text.
                if (validEmail(email)) {
                    mOnLoginListener.sendSetUpEmail(email);
                }
            }
        });

        view.findViewById(R.id.tv_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private boolean validEmail(String target) {
        boolean isValid = false;
        // An empty field or text not matching Patterns.EMAIL_ADDRESS, such as "user@" with nothing
        // after the at sign, sets the invalid-email helper and leaves isValid false.
        if (TextUtils.isEmpty(target) || !Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            mEmailText.setHelper(getText(R.string.invalid_email));
        } else {
            isValid = true;
        }
        return isValid;
    }

    //We need detect when keyboard is opened and on this point hide views
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // The difference is the space the content view has lost, for example a root of 1920
            // pixels and content of 1100 gives 820, which counts as the keyboard being shown.
            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
                // Hiding happens only on the change from closed to open; later layouts with the
                // keyboard still up just keep isOpened true.
                if (!isOpened) {
                    mDescriptionText.setVisibility(View.GONE);
                }
                isOpened = true;
            } else if (isOpened) { // keyboard closed, show the hidden views again
                mDescriptionText.setVisibility(View.VISIBLE);
                isOpened = false;
            }
        }
    };

}
