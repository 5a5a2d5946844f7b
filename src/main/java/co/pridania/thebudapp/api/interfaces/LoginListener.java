/*
 * Callbacks a login screen implements for errors, sent-email notices and a successful login, and
 * to supply an Android Context.
 */
package co.pridania.thebudapp.api.interfaces;

import android.content.Context;

public interface LoginListener {

    void error(String message);

    Context getContext();

    void emailSent();

    void successfullyLogin();

    void setUpEmailSent();


}
