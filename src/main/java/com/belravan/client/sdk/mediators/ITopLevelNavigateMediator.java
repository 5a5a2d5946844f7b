package com.belravan.client.sdk.mediators;

public interface ITopLevelNavigateMediator extends IProgressMediator {

	/**
	 * Registered under "TopLevelMediator", not the interface name; lookups must use this constant.
	 */
	public static final String NAME= "TopLevelMediator";

	//south flow notifications requests
	public static final String TOP_LEVEL_NAVIGATE_TO_GROUPS = "ToGroups";
	/**
	 * These values are short and generic, so they must stay unique among all facade notifications.
	 */
	public static final String TOP_LEVEL_NAVIGATE_FORCE_TO_GROUPS = "ForceToGroups";
	
	//application control flow notifications (initialization, login and activation)
	public static final String START_APP_DATA_INITIALIZATION_NOTIFICATION = "LoadAppSettings";
    public final static String START_APP_DATA_LOGIN_NOTIFICATION = "LoginApp";
    public final static String INITIALIZE_ACTIVATION_NOTIFICATION = "ActivationInitialize";

	
	
	public void showGroupsList();

	//forces the groups list to be shown
	public void forceShowGroupsList();
	
	public void showActivation();
}
