/*
 * Connects LoginFragment's fields and click handlers to views in the given layout, and disconnects
 * them again in unbind. The constructor looks up two EditText fields and three clickable views,
 * each of which must exist or Utils throws with the quoted description. Clicks go through
 * DebouncingOnClickListener to showSignUp, login and forgotPassword. The clickable views are kept
 * in fields so that unbind can remove their listeners.
 */
package co.pridania.thebudapp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pridania.thebudapp.R;

import com.rey.material.widget.EditText;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View tvSignUpView;

  private View btLoginView;

  private View tvForgotPasswordView;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.userNameEdt, "field 'mEmailText'", EditText.class);
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.textfield_et_label_password, "field 'mPasswordText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "method 'showSignUp'");
    tvSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'login'");
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'forgotPassword'");
    tvForgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailText = null;
    target.mPasswordText = null;

    // Removing the listeners drops the anonymous classes that hold target.
    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    tvForgotPasswordView.setOnClickListener(null);
    tvForgotPasswordView = null;

    this.target = null;
  }
}
