package com.belravan.client.sdk.mediators;

import com.belravan.client.sdk.dataobjects.SdkErrorMessage;

import org.puremvc.java.multicore.interfaces.IMediator;

/**
 * Every progress state opened with actionInProgress or actionInProgressForceDisplay has to be
 * closed with actionDoneOk or actionDoneWithError. The group rule sets open one with a null
 * message.
 */
public interface IProgressMediator extends IMediator, INotificationPresenter{

	/**
	 * Use this method to enforce an operation in progress, must be closed using actionDoneOk (OK) or actionDoneWithError (OPERATION_FAILED)
	 */
	abstract public void actionInProgressForceDisplay();

	/**
	 * Use this method to set an operation in progress,  must be closed using actionDoneOk (OK) or actionDoneWithError (OPERATION_FAILED)
	 * @param msg
	 */
	abstract public void actionInProgress(String msg);

	/**
	 * Use this method for single actions.
	 * @param msg
	 */
	abstract public void showMessage(String msg);

	/**
	 * Use this method to indicate that the operation initialized with actionInProgress has been successfully executed.
	 */
	abstract public void actionDoneOk();

	/**
     * Use this method to indicate that the operation initialized with actionInProgress has NOT been successfully executed.
     */
	abstract public void actionDoneWithError(String msg);


	/**
	 * Use this method to indicate that the operation has failed because no network communication operation are available
	 */
	abstract public void showServiceUnavailableMessage();

    /**
     * Use this method to indicate that the operation has failed because no network is available
     */
    abstract public void showNetworkUnavailableMessage();

	/**
	 * Try to show as user message the given error
	 * @param error
	 */
	public void showNetworkErrorMessageFromError(SdkErrorMessage error);


	/**
	 * Kinds of notification a presenter can show. ERROR is kept for malfunctions and errors.
	 */
	public enum BudNotificationType {
		SUCCESS,
		ERROR,	// For malfunctions, errors, etc
		WARNING,
		NORMAL_MESSAGE
	}
}
