/*
 * Base for screens that share a header (title, cancel and done buttons) and keyboard handling.
 * setContentView sets up touches on the root layout to hide the keyboard, except on the views in
 * getExcludedViewsIds. Focus is cleared by moving it to a stub view. A subclass calls
 * setContentView and then findCommonViews, which fills the header fields. hideKeyboard takes its
 * window token from mActivityTitle, so it needs those fields set.
 */
package co.pridania.thebudapp.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.ui.interfaces.IKeyboardManagerExtended;
import co.pridania.thebudapp.ui.interfaces.ISimpleActivityCallback;
import co.pridania.thebudapp.ui.utils.OnClickListenerDecoratorHidingKeyboard;
import co.pridania.thebudapp.ui.utils.VisibilityBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.ViewUtils;

import com.belravan.client.sdk.IConfigurationsProxy;

import java.util.Collections;
import java.util.Set;

public abstract class SimpleActivity extends BaseActivityExtension implements IBaseMediatorSupport,
        IKeyboardManagerExtended, ISimpleActivityCallback {
    protected TextView mActivityTitle;
    protected ImageButton mCancelButton;
    protected Button mDoneButton;
    protected View mHeaderLayout;

    @Override
    protected void onStart() {
        super.onStart();
        checkLoginAndFixIfNeeded();
    }

    @Override
    public View getRootContainerForClickListening() {
        return findViewById(R.id.simple_activity_root_layout);
    }

    @Override
    public View getStubViewForFocusClear() {
        return findViewById(R.id.stub_view_for_focus);
    }

    @Override
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 makes this an explicit show request, not an implicit one.
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        // mActivityTitle must be set by findCommonViews first.
        imm.hideSoftInputFromWindow(mActivityTitle.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View getHeaderLayout() {
        return mHeaderLayout;
    }

    @Override
    public ImageButton getCancelButton() {
        return mCancelButton;
    }

    @Override
    public Button getDoneButton() {
        return mDoneButton;
    }

    @Override
    public TextView getTitleText() {
        return mActivityTitle;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is inflated so the root container exists. A subclass's
        // getExcludedViewsIds is read at this moment, so its data must be ready before
        // setContentView is called.
        ViewUtils.initHidingKeyboardOnTouch(getRootContainerForClickListening(),
                getExcludedViewsIds(), this);
    }

    @Override
    public View getRootView() {
        return getRootContainerForClickListening();
    }

    @Override
    public void clearFocus() {
        // Focus moves to the stub view rather than being dropped, so the stub must be focusable in
        // the layout for this to work.
        getStubViewForFocusClear().requestFocus();
    }

    @Override
    public void hideKeyboardClearFocus() {
        clearFocus();
        hideKeyboard();
    }

    protected Set<Integer> getExcludedViewsIds() {
        // By default no view is excluded from keyboard hiding.
        return Collections.emptySet();
    }

    /**
     * Must be called after setContentView, because each header view is looked up inside the header
     * root.
     */
    protected final void findCommonViews() {
        mHeaderLayout = findViewById(R.id.simple_activity_header_root_layout);
        mCancelButton = (ImageButton) mHeaderLayout.findViewById(R.id.cancel_button);
        mActivityTitle = (TextView) mHeaderLayout.findViewById(R.id.simple_activity_title);
        mDoneButton = (Button) mHeaderLayout.findViewById(R.id.done_button);
        // Cancel closes the screen through finish, wrapped in
        // VisibilityBlockingClickListenerDecorator.
        mCancelButton.setOnClickListener(new VisibilityBlockingClickListenerDecorator(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }));
    }

    @Override
    protected IConfigurationsProxy getConfigurationsProxy() {
        // The proxy is looked up on the facade by the name "ConfigurationsProxy" and cast to the
        // interface.
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    /**
     * Clears focus to the stub view, then passes the click to the superclass's onClickTriggered.
     */
    protected class OnClickListenerDecoratorForButtons extends OnClickListenerDecoratorHidingKeyboard {

        public OnClickListenerDecoratorForButtons(View.OnClickListener nestedClickListener) {
            super(nestedClickListener);
        }

        @Override
        protected void onClickTriggered(View view) {
            SimpleActivity.this.clearFocus();
            super.onClickTriggered(view);
        }
    }
}
