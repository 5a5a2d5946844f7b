/*
 * Constant string keys for the sent-token and registration-complete flags.
 */
package co.pridania.thebudapp.util;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
