package co.pridania.thebudapp.api.mediators.ui;

import com.belravan.client.sdk.mediators.IProgressMediator;

/**
 * Interface of mediator to handle sign up page actions
 */

public interface ISignUpMediator extends IProgressMediator {

	/**
	 * Fixed strings; any code that uses them must match them exactly.
	 */
	public static final String NAME = "ISignUpMediator";

	public static final String SIGN_UP_REQUEST = "SignUpRequest";
}
