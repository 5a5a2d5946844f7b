/*
 * Base for screens built on the platform Fragment. It injects the event bus and navigator,
 * restores and saves Icepick state, binds ButterKnife views and writes a trace line for each
 * lifecycle step. The injected fields stay null until onCreate runs, so subclasses can use them
 * only from onCreate on. Views bound in onViewCreated are unbound in onDestroyView. A
 * ForegroundNotificationHelper is built lazily on the first show or hide call and is dropped
 * together with the view. Proxies come from the shared PureMVC facade, looked up by their
 * registered names.
 */
package co.pridania.thebudapp.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class BaseFragment extends Fragment implements IBaseMediatorSupport {

    /**
     * Filled by the application component in onCreate and null before it.
     */
    @Inject
    protected EventBus eventBus;

    /**
     * Created lazily by instantiateNotificationHelperIfNeeded and reset to null in onDestroyView.
     */
    protected ForegroundNotificationHelper mNotificationHelper;

    @Inject
    protected Navigator navigator;

    protected final Logger mLogger = new Logger(this);

    /**
     * Set in onViewCreated. It stays null if no view was created, which is why onDestroyView
     * checks it.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before state is restored, so subclass code from
        // onCreate on can rely on eventBus and navigator.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        // Pairs with saveInstanceState in onSaveInstanceState, which writes the same
        // Icepick-annotated fields.
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Returns what the platform Fragment returns. Subclasses supply a layout by overriding
        // this; without a view, onViewCreated is not called and nothing is bound.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.UI_TRACE_LOGGER.d(getActivity().getPackageName() + " onViewCreated");
        // Binds this fragment's annotated view fields to the new view. The returned Unbinder is
        // kept so onDestroyView can clear those bindings.
        unbinder = ButterKnife.bind(this, view);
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
        // The helper holds this view, so it is created again for the next view.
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
        // Ensures the helper exists before use. If no helper exists yet, the one built here takes
        // the current activity and view.
        instantiateNotificationHelperIfNeeded();
        mNotificationHelper.showNotification(data);
    }

    @Override
    public void hideNotification() {
        // Same lazy creation as showNotification, so hiding before any show still builds a helper.
        instantiateNotificationHelperIfNeeded();
        mNotificationHelper.hideNotification();
    }

    private void instantiateNotificationHelperIfNeeded() {
        if (mNotificationHelper == null) {
            // Captures getActivity() and getView() as they are at the first call. Later calls keep
            // them until onDestroyView releases the helper.
            mNotificationHelper = new ForegroundNotificationHelper(getActivity(), getView());
        }
    }

    protected Facade getFacade() {
        return Utils.getFacade();
    }

    protected IConfigurationsProxy getConfigurationsProxy() {
        // Looks the proxy up by the name registered with the facade. The cast throws
        // ClassCastException if an object of another type is registered under that name.
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    protected void setUpBackArrow(@NonNull ActionBar ab) {
        // Replaces the action bar's up indicator with the red back arrow drawable, resolved
        // through the current activity.
        Drawable upArrow = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back_red_24dp);
        ab.setHomeAsUpIndicator(upArrow);
    }

    /**
     * Null can be safely passed to string, in such case we will set String  getString(R.string.settings)
     */
    protected void updateToolBar(String string){
        // The host activity must be an AppCompatActivity, or the cast throws. If there is no
        // support action bar, the method does nothing at all.
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (ab != null) {
            setUpBackArrow(ab);
            if (string != null){
                ab.setTitle(string);
            } else {
                ab.setTitle(getString(R.string.settings));
            }
            // Shows the up indicator that setUpBackArrow installed.
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected ISdkProxy getSdkProxy() {
        // Same lookup-and-cast as getConfigurationsProxy, under the name SdkProxy.
        return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    }
}
