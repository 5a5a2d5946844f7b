package com.belravan.client.sdk.dataobjects;

import com.belravan.client.sdk.ISdkProxy;

/**
 * Error sent as a notification body. The body carries the original payload (for example the
 * SdkNotificationBody, a GroupId or the group), and the error type names the specific failure.
 */
public class SdkErrorMessage {
    private String errorMessage;
    private Object body;
    private ISdkProxy.OnFailureTransitionType onFailureTransition;
    private ISdkProxy.SdkFailureType failureType;
    private String errorType;

    public SdkErrorMessage(String errorMessage, Object body, ISdkProxy.OnFailureTransitionType onFailureTransition,
                           ISdkProxy.SdkFailureType failureType, String errorType) {
        this.errorMessage = errorMessage;
        this.body = body;
        this.onFailureTransition = onFailureTransition;
        this.failureType = failureType;
        this.errorType = errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public ISdkProxy.OnFailureTransitionType getOnFailureTransition() {
        return onFailureTransition;
    }

    public ISdkProxy.SdkFailureType getFailureType() {
        return failureType;
    }

    public void setFailureType(ISdkProxy.SdkFailureType failureType) {
        this.failureType = failureType;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public boolean hasUndefinedErrorType() {
        return errorType == null || errorType.isEmpty();
    }

    @Override
    public String toString() {
        return "SdkErrorMessage{" +
                "errorMessage='" + errorMessage + '\'' +
                ", failureType=" + failureType +
                ", errorType='" + errorType + '\'' +
                '}';
    }
}
