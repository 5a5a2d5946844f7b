package co.pridania.thebudapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.pridania.thebudapp.R;

import com.rey.material.widget.EditText;

/**
 * E-mail and password form. Its buttons hand login, forgot password and sign up to the host
 * activity; the fields and clicks are bound by LoginFragment_ViewBinding.
 */
public class LoginFragment extends BaseFragment {

    EditText mEmailText;
    EditText mPasswordText;

    private OnLoginListener mOnLoginListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The buttons call mOnLoginListener, so the host activity has to implement
        // OnLoginListener.
        if (activity instanceof OnLoginListener) {
            mOnLoginListener = (OnLoginListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    void showSignUp() {
        mOnLoginListener.showSignUp();
    }

    void login() {
        String email = mEmailText.getText().toString().trim();
        String password = mPasswordText.getText().toString();
        // Only a well-formed address and a non-empty password are sent; the server checks the
        // rest.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.setHelper(getText(R.string.invalid_email));
        } else if (TextUtils.isEmpty(password)) {
            mPasswordText.setHelper(getText(R.string.invalid_credential));
        } else {
            mOnLoginListener.login(email, password);
        }
    }

    void forgotPassword() {
        mOnLoginListener.forgotPassword();
    }

    public interface OnLoginListener {
        void login(String email, String password);

        void forgotPassword();

        void showSignUp();

        void sendSetUpEmail(String email);

        void skipIntro();
    }
}
