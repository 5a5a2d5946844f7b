/*
 * Base activity that ties each screen to the PureMVC facade. onCreate builds a NetworkMediator
 * named from the activity's toString, onStart registers it and onStop removes it by the same name,
 * so it sits in the facade only while the activity is started. On a connection change it reads the
 * SdkProxy state and either disables the UI and shows a progress banner, or hides the banner and
 * enables the UI through the overridable setUIAccordingToNetworkState. It also tracks a pending
 * start-for-result call, binds ButterKnife views in setContentView, keeps Icepick state and offers
 * toolbar helpers.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.ServiceConnectionListener;
import co.pridania.thebudapp.api.mediators.ui.NetworkMediator;
import co.pridania.thebudapp.ui.utils.ForegroundNotificationHelper;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.ISdkProxy.ServiceConnectionState;
import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.util.Logger;

import icepick.Icepick;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * This parent activity provides:
 * 1. Ability to set the UI according to the Network availability.
 * 2. Shows/hides the waiting for service connection notification.
 */
public abstract class BaseActivity
    extends AppCompatActivity
        implements BaseActivityInterface, ServiceConnectionListener
{
  /**
   * Request code checked in onActivityResult; any result other than RESULT_OK shows a toast and
   * finishes the activity.
   */
  private static final int  FIX_GOOGLE_PLAY_SERVICES = 1991;

  /**
   * Created on the first showNotification or hideNotification call, with the root container view.
   */
  private ForegroundNotificationHelper mNotificationHelper;
  private NetworkMediator mNetworkMediator;

  /**
   * Optional binding: stays null when the layout has no R.id.toolbar view.
   */
  @Nullable
  @BindView(R.id.toolbar)
  protected Toolbar toolbar;

  protected final Logger mLogger = new Logger(this);
  /**
   * Set by any start-for-result call with a request code of zero or more; cleared by the next
   * onActivityResult.
   */
  private boolean mIsWaitingForResult = false;

//*******************************************************************************************
  // *
  // *    A C T I V I T Y   C O N T R O L
  // *
  //*******************************************************************************************

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores Icepick-annotated fields from the bundle written in onSaveInstanceState.
    Icepick.restoreInstanceState(this, savedInstanceState);


    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onCreate");

    // The name is also the key onStop removes it by; appending toString() keys the mediator to
    // this instance's string form.
    mNetworkMediator   = new NetworkMediator("INetworkMediator" + toString(), this, this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Icepick.saveInstanceState(this, outState);
  }

  @Override
  protected void onStart() {
    super.onStart();

    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onStart");

    // Paired with removeMediator in onStop under the same name.
    getFacade().registerMediator(mNetworkMediator);
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    super.setContentView(layoutResID);
    // Binding after each setContentView lets subclasses use their @BindView fields, toolbar
    // included, right after setting a layout.
    ButterKnife.bind(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onResume");
  }

  @Override
  protected void onPause() {
    super.onPause();
    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onPause");
  }

  @Override
  protected void onStop() {
    // Must build exactly the name used in onCreate; any other string would leave this mediator
    // registered after the activity stops.
    getFacade().removeMediator("INetworkMediator" + toString());

    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onStop");

    super.onStop();
  }

  @Override
  protected void onRestart() {
    super.onRestart();

    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onRestart");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onDestroy");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result clears the flag, whatever its request code.
    mIsWaitingForResult = false;

    Utils.TRACE_LOGGER.d(getClass().getSimpleName() + " onActivityResult");

    switch (requestCode) {
      case FIX_GOOGLE_PLAY_SERVICES:
        // For example RESULT_CANCELED for FIX_GOOGLE_PLAY_SERVICES gives the toast and finish();
        // other request codes are not handled here.
        if (resultCode != RESULT_OK) {
          // Let the user know the consequence of not fixing play services.
          Toast.makeText(this, R.string.cant_proceed_without_gplay_services, Toast.LENGTH_LONG)
              .show();

          // Exits the application.
          finish();
        }
        break;
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    // Each start-for-result overload reports its request code, so the waiting flag follows every
    // one of these entry points.
    onStartedActivityForResult(requestCode);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    super.startActivityForResult(intent, requestCode, options);
    onStartedActivityForResult(requestCode);
  }

  @Override
  public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
    super.startActivityFromFragment(fragment, intent, requestCode);
    onStartedActivityForResult(requestCode);
  }

  @Override
  public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
    super.startActivityFromFragment(fragment, intent, requestCode, options);
    onStartedActivityForResult(requestCode);
  }

  private void onStartedActivityForResult(int requestCode) {
    // Negative codes mean no result is expected, so -1 leaves the flag false while 0 sets it true.
    if (requestCode >= 0) {
      mIsWaitingForResult = true;
    }
  }

  //*******************************************************************************************
  // *
  // *    B A S E   M E D I A T O R   S U P P O R T
  // *
  //*******************************************************************************************

  protected IConfigurationsProxy getConfigurationsProxy() {
    // Casts whatever the facade holds under that name; an object of another type throws
    // ClassCastException.
    return (IConfigurationsProxy)getFacade().retrieveProxy("ConfigurationsProxy");
  }//end getConfigurationsProxy

  @Override
  public void close() {
    finish();
  }//end close


  @Override
  public void showDialog(DialogFragment dialogFragment, String dialogTag) {
    FragmentTransaction    ft = getFragmentManager().beginTransaction();
    ft.add(dialogFragment, dialogTag);
    // Allows the dialog to be added even after state has been saved, at the cost that it may not
    // be restored with that state.
    ft.commitAllowingStateLoss();
  }

  @Override
  public void showNotification(final BudNotificationData data) {
    // The helper is created on the calling thread, while the show itself is posted to the UI
    // thread.
    instantiateNotificationHelperIfNeeded();

    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mNotificationHelper.showNotification(data);
      }
    });
  }

  @Override
  public void hideNotification() {
    instantiateNotificationHelperIfNeeded();
    // Calls the helper on the current thread, with no hop to the UI thread.
    mNotificationHelper.hideNotification();
  }



  public TextView getNotificationView() {
    // Needs R.id.container in the layout, since getRootView supplies the view this searches.
    return (TextView) (getRootView().findViewById(R.id.notification_from_top_text));
  }//end getNotificationView


  @Override
  public boolean isWaitingForResult() {
    return mIsWaitingForResult;
  }

  @Override
  public View getRootView() {
    // Root used by the notification helper and getNotificationView; null when the layout has no
    // R.id.container.
    return (View)(findViewById(R.id.container));
  }

  public void doPositiveClick() {
    Utils.TRACE_LOGGER.i("Positive button clicked");
  }



  //*******************************************************************************************
  // *
  // *    S T A T E   S U P P O R T
  // *
  //*******************************************************************************************

  private void instantiateNotificationHelperIfNeeded() {
    if (mNotificationHelper == null) {
      // Built once, with the root view found at the moment of first use.
      mNotificationHelper = new ForegroundNotificationHelper(this, getRootView());
    }
  }

  protected Facade getFacade() {
    // Every activity reaches the same mediators and proxies through the facade from
    // Utils.getFacade().
    return Utils.getFacade();
  }

  /**
   * Checks current SDK connection, and sets the UI accordingly - if network is present.
   * If there is no network, UI is disabled, as well as waiting view is set with the
   * message that explains the wait.
   */
  protected void checkConnectionAndSetUI() {
    final ServiceConnectionState connectionState = getConnectionState();

    // Both NO_CONNECTION and RESTARTING_CONNECTION count as offline; any other state hides the
    // banner and enables the UI.
    if (connectionState == ServiceConnectionState.NO_CONNECTION
        || connectionState == ServiceConnectionState.RESTARTING_CONNECTION)
    {
      setUIAccordingToNetworkState(false);
      showWaitingConnectionLabel(connectionState);
    }
    else {
      hideNotification();
      setUIAccordingToNetworkState(true);
    }
  }

  public boolean isConnectionEstablished() {
    ServiceConnectionState connectionState = getConnectionState();

    // Only CONNECTION_ESTABLISHED returns true, while checkConnectionAndSetUI treats every state
    // except the two offline ones as connected.
    return connectionState == ServiceConnectionState.CONNECTION_ESTABLISHED;
  }

  private ServiceConnectionState getConnectionState() {
    // "SdkProxy" must be registered in the facade before any connection check, as the result is
    // dereferenced at once.
    ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    return sdkProxy.sdkServiceConnectionState();
  }

  protected void showWaitingConnectionLabel(final ServiceConnectionState connectionState) {
    BudNotificationData budNotificationData = new BudNotificationData();
    // Always a progress banner; a state other than the two below leaves its text unset.
    budNotificationData.setIsProgress(true);

    switch (connectionState) {
      case NO_CONNECTION:
        budNotificationData.setText(getString(R.string.waiting_for_connection));
        break;

      case RESTARTING_CONNECTION:
        budNotificationData.setText(getString(R.string.connecting_dots));
        break;
    }

    showNotification(budNotificationData);
  }


  @Override
  public void onServiceConnectionChange(ServiceConnectionState serviceConnectionState)
  {
    // The passed state is not used; checkConnectionAndSetUI reads the current state from SdkProxy.
    checkConnectionAndSetUI();
  }

  /**
   * This gets called by checkConnectionAndSetUI method, to enable/disable UI
   * depending on network status. By default it doesn't manipulate UI at all.
   * Override this method to make required UI changes.
   *
   * @param isNetworkAvailable If this paramter is true, network connection exists
   *                           and UI can be used by the end user.
   *
   *                           If it is false, nothing works until user re-establishes
   *                           Internet connection.
   *
   */
  protected void setUIAccordingToNetworkState(boolean isNetworkAvailable)
  {
     // Default implementation does nothing. Override this method to apply
     // UI changes.
  }

  protected void setUpBackArrow(@NonNull final ActionBar ab) {
    // Only swaps the up-indicator drawable; showing it still needs
    // setDisplayHomeAsUpEnabled(true).
    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_red_24dp);
    ab.setHomeAsUpIndicator(upArrow);
  }

  protected void updateToolBar(String screenTitle) {
    ActionBar ab = getSupportActionBar();

    if (ab != null) {
      // A null title falls back to the settings string, while an empty string is set as given.
      if (screenTitle != null) {
        ab.setTitle(screenTitle);
      } else {
        ab.setTitle(getString(R.string.settings));
      }
      ab.setDisplayHomeAsUpEnabled(true);
    }
  }

  protected void setFinishNavigationClickListener() {
    // Needs toolbar bound; the navigation icon then finishes the activity.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  protected void initToolBar(@Nullable String title, boolean setUpBackArrow){
    // The toolbar must become the action bar before it is configured; a null or empty title keeps
    // the default title.
    setSupportActionBar(toolbar);
    if (!TextUtils.isEmpty(title) && getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setTitle(title);
    }
    if (getSupportActionBar() != null && setUpBackArrow) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      // Runs after enabling home-as-up so the custom red arrow replaces the default indicator.
      setUpBackArrow(getSupportActionBar());
    }
  }
}//end class BaseActivity
