/*
 * Login mediator contract: a registration name plus notification names for the login,
 * forgot-password and email set-up requests.
 */
package co.pridania.thebudapp.api.mediators.ui;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface of mediator to handle login page actions
 */


public interface ILoginMediator extends IProgressMediator {
	public static final String NAME = "ILoginMediator";

	/**
	 * The string values differ from the constant names; for example, LOGIN_SET_UP_EMAIL_REQUEST is
	 * "SetUpEmailRequest".
	 */
	public static final String FORGOT_PASSWORD_REQUEST = "ForgotPasswordRequest";
	public static final String LOGIN_REQUEST = "LoginRequest";
	public static final String LOGIN_SET_UP_EMAIL_REQUEST = "SetUpEmailRequest";
}
