/*
 * Callbacks a sign-up screen implements to show an error message or react to a successful login.
 */
package co.pridania.thebudapp.api.interfaces;

public interface SignUpListener {

    void error(String message);

    void successfullyLogin();

}
