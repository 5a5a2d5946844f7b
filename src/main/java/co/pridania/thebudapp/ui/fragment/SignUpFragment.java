/*
 * Collects a name, email and password for a new account, checks them on the client, and sends a
 * SignUpRequest notification with a new User through its mediator. The mediator reports back
 * through the SignUpListener methods, and on success a toast is shown and the host is asked to
 * switch to login. The mediator is created in onCreate, registered in onStart and removed by name
 * in onStop. A soft keyboard watcher fades the logo out while the keyboard is shown and back in
 * when it hides.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.SignUpListener;
import co.pridania.thebudapp.api.mediators.ui.SignUpMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.component.SoftKeyboard;

import com.belravan.client.sdk.dataobjects.user.User;
import com.rey.material.widget.EditText;

public class SignUpFragment extends BaseFragment implements SignUpListener {
    /**
     * Created with the name ISignUpMediator, and onStop removes it by the same string, so the two
     * must stay equal.
     */
    private SignUpMediator mSignUpMediator;

    private EditText mNameText;
    private EditText mEmailText;
    private EditText mPasswordText;

    private Button mSignUp;
    private ImageView mLogo;
    /**
     * Host callback, set in onAttach only when the activity implements OnSignUpListener. Both
     * places that use it call it without a null check.
     */
    private OnSignUpListener mOnSignUpListener;

    private SoftKeyboard softKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity for this cast to succeed.
        mSignUpMediator = new SignUpMediator("ISignUpMediator", (BaseActivity) getActivity(), this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnSignUpListener) {
            mOnSignUpListener = (OnSignUpListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sign_up_fragment, container, false);
        mNameText = (EditText) view.findViewById(R.id.et_sign_name);
        mLogo = (ImageView) view.findViewById(R.id.iv_logo);
        mEmailText = (EditText) view.findViewById(R.id.et_sign_email);
        mPasswordText = (EditText) view.findViewById(R.id.et_sign_password);

        mSignUp = (Button) view.findViewById(R.id.bt_sign_up);

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard watcher works on the fm_signup frame and needs the input method service.
        softKeyboard = new SoftKeyboard((FrameLayout) view.findViewById(R.id.fm_signup), inputMethodManager);
        softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged() {

            @Override
            public void onSoftKeyboardHide() {
                // The fade is posted to the UI thread because view animation must run there.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        toggleLogo(true);
                    }
                });
            }

            @Override
            public void onSoftKeyboardShow() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        toggleLogo(false);
                    }
                });
            }
        });


        return view;
    }

    private void toggleLogo(boolean active) {
        // Animates alpha to 1 to show the logo or to 0 to hide it, and the view keeps its place in
        // the layout.
        mLogo.animate().alpha((active) ? 1.0f : 0.0f);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes.
                if (isValidCredential()) {
                    mSignUpMediator.sendNotification("SignUpRequest", createUser());
                }
            }
        });

        view.findViewById(R.id.tv_have_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSignUpListener.showLogin();
            }
        });


    }

    @Override
    public void onDestroyView() {
        // Pairs with setSoftKeyboardCallback in onCreateView, and runs before the view is torn
        // down.
        softKeyboard.unRegisterSoftKeyboardCallback();
        super.onDestroyView();
    }

    @Override
    public void successfullyLogin() {
        // Shown on the mediator's success callback before the host switches to the login screen.
        Toast.makeText(getActivity(), "Email has been sent", Toast.LENGTH_LONG).show();
        mOnSignUpListener.showLogin();
    }

    @Override
    public void error(String message) {

    }

    /**
     * The values are taken exactly as typed, without trimming.
     */
    private User createUser() {
        User user = new User();
        user.setDisplayName(mNameText.getText().toString());
        user.setEmail(mEmailText.getText().toString());
        user.setPassword(mPasswordText.getText().toString());
        return user;
    }

    @Override
    public void onStart() {
        super.onStart();
        getFacade().registerMediator(mSignUpMediator);
    }

    @Override
    public void onStop() {
        getFacade().removeMediator("ISignUpMediator");
        super.onStop();
    }

    private boolean isValidCredential() {
        // The && operator short-circuits, so only the first failing field gets a helper message.
        // With an empty name, the email and password are not checked at all.
        return isValidName() && validEmail(mEmailText.getText().toString()) && validPassword();
    }

    private boolean isValidName() {
        String name = mNameText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mNameText.setHelper(getText(R.string.invalid_name));
            return false;
        }
        return true;
    }

    private boolean validEmail(String email) {
        // Empty text, or text that does not match Patterns.EMAIL_ADDRESS, sets the helper message
        // and fails.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.setHelper(getText(R.string.invalid_email));
            return false;
        }
        return true;
    }

    private boolean validPassword() {
        String password = mPasswordText.getText().toString();
        // Passwords of six characters or fewer fail, so the shortest accepted length is seven.
        if (TextUtils.isEmpty(password) || password.length() <= 6) {
            mPasswordText.setHelper(getText(R.string.more_than_eight_characters));
            return false;
        }
        return true;
    }

    /**
     * The host activity must implement this so that the already-have-account link and the success
     * path can switch to login.
     */
    public interface OnSignUpListener {
        void showLogin();
    }
}
