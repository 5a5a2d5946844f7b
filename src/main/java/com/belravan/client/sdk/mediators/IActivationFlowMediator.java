package com.belravan.client.sdk.mediators;

import com.belravan.client.sdk.dataobjects.user.User;

import org.puremvc.java.multicore.interfaces.IMediator;

/**
 * Mediator driving the activation of a user.
 * 1. It requests the user to enter the phone number to which the activation code is sent.
 * 2. It shows the activation code screen once the token was sent.
 * 3. It is informed when the activation code was validated.
 * 4. It can request a contacts sync through the CONTACTS_SYNC notification.
 */
public interface IActivationFlowMediator extends IMediator {
	//uniquely identify this mediator
	String NAME = "ActivationFlowMediator";
	
	//south flow notifications requests
	String ACTIVATION_FLOW_SEND_CODE_REQUEST = "ActivationFlowSendCodeRequest";
	/**
	 * Notification names are matched by their string value, so each value here must stay distinct
	 * from every other notification name sent through the same facade.
	 */
	String ACTIVATION_FLOW_ACTIVATE_CODE_REQUEST = "ActivationFlowActivateCodeRequest";
	String ACTIVATION_FLOW_UPDATE_USER_REQUEST = "ActivationFlowUpdateUserRequest";
	String ACTIVATION_FLOW_LOGIN_REQUEST = "ActivationFlowLoginRequest";
	/**
	 * This value carries a Settings prefix, not ActivationFlow; listeners match the string, so
	 * renaming either side alone breaks delivery.
	 */
	String SETTINGS_SEND_UPDATE_USER_REQUEST = "SettingsUpdateUserRequest";
	
	//contacts sync notification
	public static final String CONTACTS_SYNC = "ContactsSync";
	
	//north call back notification
	String ACTIVATION_FLOW_TOKEN_SENT_SHOW_ACTIVATION_CODE = "ActivationFlowTokenSent";	
	/**
	 * The sent values are shorter than the constant names, so match on the constants.
	 */
	String ACTIVATION_FLOW_USER_ACTIVATED_SHOW_USER_NAME = "ActivationFlowUserActivated";
	
	
	
	/**
	 * Shows the screen where the user enters the phone number.
	 */
	public void showPhoneNoScreen();
	
	/**
	 * Shows the screen where the user enters the activation code.
	 */
	public void showActivationCodeScreen();	
	
	/**
	 * Called once the activation code was validated.
	 * @param user the activated user
	 */
	public void onCodeValid(User user);
}
