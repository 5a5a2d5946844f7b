/*
 * Callbacks a registration flow calls to store the chosen country, phone number and activation
 * data, read back the last stored country, switch to the phone-number or activation-code screen,
 * and hand over the validated user. Image picking comes from IPickImageCallback.
 */
package co.pridania.thebudapp.ui.interfaces;

import co.pridania.thebudapp.util.CountryManager;

import com.belravan.client.sdk.dataobjects.ActivationData;
import com.belravan.client.sdk.dataobjects.user.PhoneNo;
import com.belravan.client.sdk.dataobjects.user.User;

public interface IRegisterActivityCallback extends IPickImageCallback {
    CountryManager.Country getLastStoredCountry();

    void storeSelectedCountry(CountryManager.Country country);

    void storePhoneNo(PhoneNo number);

    void showPhoneNoScreen();

    void storeActivationData(ActivationData activationData);

    void showActivationCodeLayout();

    void onCodeValid(User user);
}
