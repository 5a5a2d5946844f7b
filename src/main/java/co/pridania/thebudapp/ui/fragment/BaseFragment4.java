/*
 * Base for screens built on the support-library Fragment. It fills the event bus and navigator,
 * keeps Icepick state across recreation, binds ButterKnife views and traces each lifecycle step.
 * The injected fields are usable only from onCreate on. Views bound in onViewCreated are released
 * in onDestroyView. The notification helper is cleared both when a new view is created and when
 * the view is destroyed, so it is built lazily for the current view on the first show or hide
 * call. Proxies come from the shared facade by name.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.di.Injector;
import co.pridania.thebudapp.ui.Navigator;
import co.pridania.thebudapp.ui.utils.ForegroundNotificationHelper;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.util.Logger;

import icepick.Icepick;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class BaseFragment4 extends Fragment implements IBaseMediatorSupport {

    /**
     * Null until the application component injects it in onCreate.
     */
    @Inject
    protected EventBus eventBus;

    /**
     * Lazily created for the current view. It is set to null in both onViewCreated and
     * onDestroyView.
     */
    protected ForegroundNotificationHelper mNotificationHelper;

    @Inject
    protected Navigator navigator;

    protected final Logger mLogger = new Logger(this);

    /**
     * Holds the ButterKnife bindings from onViewCreated. It is null when no view was ever created,
     * which onDestroyView checks.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before Icepick restores state, so eventBus and navigator
        // are set before any subclass code in onCreate uses them.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the Icepick-annotated fields that onCreate restores when the fragment is
        // recreated.
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStart(){
        super.onStart();
        Utils.UI_TRACE_LOGGER.d(this.getClass().getSimpleName() + " onStart");
    }

    @Override
    public void onStop(){
        super.onStop();
        Utils.UI_TRACE_LOGGER.d(this.getClass().getSimpleName() + " onStop");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override this to provide a layout. Otherwise the superclass result is
        // used, and with no view, onViewCreated and its binding do not run.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.UI_TRACE_LOGGER.d(getActivity().getPackageName() + " onViewCreated");
        // Keeps the Unbinder so onDestroyView can release the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        // Drops any helper built for an earlier view, so the next show or hide call creates one
        // bound to this view.
        mNotificationHelper = null;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        Utils.UI_TRACE_LOGGER.d(context.getPackageName() + " onAttach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Releases the helper, which still references the destroyed view.
        mNotificationHelper = null;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        Utils.TRACE_LOGGER.d(this.getClass().getSimpleName() + " onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.TRACE_LOGGER.d(this.getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.TRACE_LOGGER.d(this.getClass().getSimpleName() + " onResume");
    }

    @Override
    public void close() {
        // Do nothing by default - override in any screen, which requires it
    }

    @Override
    public void showDialog(DialogFragment dialogFragment, String dialogTag) {
        // Do nothing by default - override in any screen, which requires it
    }

    @Override
    public void showNotification(BudNotificationData data) {
        instantiateNotificationHelperIfNeeded();
        // The helper must exist before this call, so the line above creates it if needed.
        mNotificationHelper.showNotification(data);
    }

    @Override
    public void hideNotification() {
        instantiateNotificationHelperIfNeeded();
        // Hiding also creates a helper when none exists yet, even if nothing was shown.
        mNotificationHelper.hideNotification();
    }

    private void instantiateNotificationHelperIfNeeded() {
        if (mNotificationHelper == null) {
            // Keeps the activity and view from the first call until the view is destroyed or
            // recreated.
            mNotificationHelper = new ForegroundNotificationHelper(getActivity(), getView());
        }
    }

    protected Facade getFacade() {
        return Utils.getFacade();
    }

    protected IConfigurationsProxy getConfigurationsProxy() {
        // Fetches the proxy registered under ConfigurationsProxy and casts it. Another type under
        // that name throws ClassCastException.
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    protected void setUpBackArrow(@NonNull ActionBar ab) {
        // Loads the red back arrow through the current activity and sets it as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_red_24dp);
        ab.setHomeAsUpIndicator(upArrow);
    }

    /**
     * Null can be safely passed to string, in such case we will set String  getString(R.string.settings)
     */
    protected void updateToolBar(String string){
        // The cast requires an AppCompatActivity host. When the support action bar is absent,
        // nothing is changed.
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (ab != null) {
            setUpBackArrow(ab);
            if (string != null){
                ab.setTitle(string);
            } else {
                ab.setTitle(getString(R.string.settings));
            }
            // Enables the up indicator so the arrow from setUpBackArrow is shown.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected ISdkProxy getSdkProxy() {
        // Fetches the proxy registered under SdkProxy from the same facade, cast to ISdkProxy.
        return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    }
}
