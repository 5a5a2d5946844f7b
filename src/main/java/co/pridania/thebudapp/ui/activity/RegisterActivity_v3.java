/*
 * Runs a sign-up flow where one phone-number fragment handles both number entry and code entry,
 * and a user-name fragment replaces it afterwards. The showActivationCodeLayout and onCodeValid
 * callbacks are passed on as calls to that same fragment instead of swapping screens. showUserName
 * swaps in the user-name fragment with a back-stack entry, and crop results from the base class
 * are passed on to that fragment. The ActivationFlowMediator is registered in init and removed in
 * cleanup under one name.
 */
package co.pridania.thebudapp.ui.activity;

import android.app.Fragment;
import android.os.Bundle;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.ui.ActivationFlowMediator;
import co.pridania.thebudapp.model.CropSpec;
import co.pridania.thebudapp.ui.fragment.PhoneNumberFragment_v3;
import co.pridania.thebudapp.ui.fragment.UserNameFragment_v3;
import co.pridania.thebudapp.ui.interfaces.IRegisterActivityCallback;
import co.pridania.thebudapp.util.CountryManager;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.BudNotificationData;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;

public class RegisterActivity_v3 extends BaseActivityExtension implements IRegisterActivityCallback {

    /**  ActivationData for {@link #mUserNameFragment} */
    private ActivationData mActivationData;

    /**  Last selected Country from {@link CountryManager} */
    private CountryManager.Country mCountry;

    /**
     * Created lazily and kept, so the forwarded callbacks reach the same instance that was added.
     */
    private PhoneNumberFragment_v3 mPhoneNumberFragment;

    /**
     * Null until showUserName has run.
     */
    private UserNameFragment_v3 mUserNameFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        showPhoneNoScreen();
    }

    @Override
    public void showPhoneNoScreen() {
        // Reuses the stored instance if one exists.
        if (mPhoneNumberFragment == null) {
            mPhoneNumberFragment = new PhoneNumberFragment_v3();
         }
         getFragmentManager().beginTransaction().add(R.id.content_area, mPhoneNumberFragment).commit();
    }

    /**
     * This method will register  {@link ActivationFlowMediator} views
     */
    @Override
    protected void init() {
        getFacade().registerMediator(new ActivationFlowMediator("ActivationFlowMediator", this));

    }

    @Override
    protected void handleCrop(String imagePath, CropSpec cropSpec) {
        // Needs showUserName to have run first, or mUserNameFragment is still null.
        mUserNameFragment.setImage(imagePath, cropSpec);
    }

    /**
     * This method should be used to unsubscribe all registered views `
     */
    @Override
    protected void cleanup() {
        getFacade().removeMediator("ActivationFlowMediator");
    }

    @Override
    public void showActivationCodeLayout() {

        // The code step is handled inside the phone fragment, which onCreate has already created.
        mPhoneNumberFragment.onNumberSent();
    }

    @Override
    public void onCodeValid(User user) {
        // The User argument is not passed on; only the phone fragment is notified.
        mPhoneNumberFragment.onCodeValid();
    }

    public void showUserName() {
        if (mUserNameFragment == null) {
            mUserNameFragment = new UserNameFragment_v3();
        }
        // Arguments are set on every call, from the activation data stored at that moment.
        setActivationDataArguments(mUserNameFragment);
        // The back-stack entry lets Back return to the phone fragment.
        getFragmentManager().beginTransaction().replace(R.id.content_area, mUserNameFragment).addToBackStack(UserNameFragment_v3.class.getName()).commit();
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

    /**
     * Set current {@link #mActivationData} to the given {@link Fragment}
     * @param fragment the given {@link Fragment} to have it`s argument set
     */
    private void setActivationDataArguments(Fragment fragment) {
        Bundle arguments = new Bundle();
        // Replacing mActivationData later does not change arguments already set.
        arguments.putParcelable("ACTIVATION_DATA", mActivationData);
        fragment.setArguments(arguments);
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

    @Override
    public void showNotification(BudNotificationData notificationData) {
    }

    @Override
    public boolean isWaitingForResult() {
        // Always false for this activity.
        return false;
    }

}
