/*
 * Runs the sign-up flow in one fragment container: a phone-number screen, then an invite-code
 * screen, then a user-name screen. Each later screen replaces the one before it and is pushed on
 * the back stack. Screens change through the IRegisterActivityCallback methods; the activity hands
 * itself to an ActivationFlowMediator that init registers and cleanup removes under the same name.
 * Activation data gathered by the store methods is passed to the later screens as fragment
 * arguments. A user who is already logged in is sent on to GroupsActivity instead.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.ActivationFlowMediator;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.fragment.InviteCodeFragment;
import co.pridania.thebudapp.ui.fragment.PhoneNumberFragment;
import co.pridania.thebudapp.ui.fragment.UserNameFragment;
import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;
import co.pridania.thebudapp.util.CountryManager;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;

/**
 * Registration flow: phone number, activation code and user name screens
 * @see ActivationFlowMediator
 */
public class RegisterActivity extends SimpleActivity implements IRegisterActivityCallback {

    /**  ActivationData passed to the flow's fragments */
    private ActivationData mActivationData;

    /**  Last selected Country from {@link CountryManager} */
    private CountryManager.Country mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        findCommonViews();
        initCommonViews();
        // The first screen is added only on a fresh start; after recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second phone screen.
        if (savedInstanceState == null) {
            showPhoneNoScreen();
        }
        ((App)getApplication()).clearCache();
    }

    /** Init data in views, displayed in the current Activity */
    private void initCommonViews() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mCancelButton.setVisibility(View.INVISIBLE);

        mDoneButton.setText(R.string.next);

        mActivityTitle.setText(R.string.setup);
    }

    /**
     * This method will register  {@link ActivationFlowMediator} views
     */
    @Override
    protected void init() {
        // The name passed here must match the one cleanup removes.
        getFacade().registerMediator(new ActivationFlowMediator("ActivationFlowMediator", this));

    }

    /**
     * This method should be used to unsubscribe all registered views `
     */
    @Override
    protected void cleanup() {
        // Same name as in init.
        getFacade().removeMediator("ActivationFlowMediator");
    }

    @Override
    public void showPhoneNoScreen() {
         // Added without a back-stack entry, so it is the bottom screen, and Back from it leaves
         // the activity.
         getFragmentManager().beginTransaction().add(getFragmentContainerId(), new PhoneNumberFragment()).commit();
    }

    @Override
    public void showActivationCodeLayout() {
        InviteCodeFragment inviteCodeFragment = new InviteCodeFragment();
        setActivationDataArguments(inviteCodeFragment);
        // Replace plus a back-stack entry lets Back return to the phone screen.
        getFragmentManager().beginTransaction().replace(getFragmentContainerId(), inviteCodeFragment).addToBackStack(InviteCodeFragment.class.getName()).commit();
    }

    @Override
    public void onCodeValid(User user) {
        // Stored in the inherited mBaseImageFragment field rather than a local.
        mBaseImageFragment = new UserNameFragment();
        setActivationDataArguments(mBaseImageFragment);
        getFragmentManager().beginTransaction().replace(getFragmentContainerId(), mBaseImageFragment).addToBackStack(UserNameFragment.class.getName()).commit();
    }

    @Override
    public void storePhoneNo(PhoneNo phoneNo) {
        // Starts a fresh ActivationData, dropping anything stored before.
        mActivationData = new ActivationData();
        mActivationData.setPhoneNumber(phoneNo);
    }

    @Override
    public void storeActivationData(ActivationData activationData) {
        mActivationData = activationData;
    }

    @Override
    public void storeSelectedCountry(CountryManager.Country selectedCountry) {
        mCountry = selectedCountry;
    }

    @Override
    public CountryManager.Country getLastStoredCountry() {
        // Null until storeSelectedCountry has been called.
        return mCountry;
    }

    protected int getFragmentContainerId() {
        // Container shared by all three transactions; protected, so a subclass can supply another.
        return R.id.content_area;
    }

    /**
     * Set current {@link #mActivationData} to the given {@link Fragment}
     * @param fragment the given {@link Fragment} to have it`s argument set
     */
    private void setActivationDataArguments(Fragment fragment) {
        Bundle arguments = new Bundle();
        // Puts in the object held at call time; a later store call that replaces mActivationData
        // does not change arguments already set.
        arguments.putParcelable("ACTIVATION_DATA", mActivationData);
        fragment.setArguments(arguments);
    }

    @Override
    protected void checkLoginAndFixIfNeeded() {
        // if already logged in, go to the groups screen and close
        ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
        if (sdkProxy.isLoggedIn()) {
            Intent intent = new Intent(this, GroupsActivity.class);
            startActivity(intent);

            // Finishing takes registration off the back stack, so Back from the groups screen does
            // not return here.
            finish();
        }
    }
}
