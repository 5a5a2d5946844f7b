package com.belravan.client.sdk.internal.modules.retriesmodule;

/**
 * One failed attempt of a retried request: its url, the HTTP code (0 when no response came) and a
 * reason. The elapsed time stays 0 as nothing measures it.
 */
public class NetworkRetryStatistic {
    private String extraPath;
    private int failureCode;
    private String failureReason;
    private long elapsedTime;

    public String getExtraPath() {
        return extraPath;
    }

    public void setExtraPath(String extraPath) {
        this.extraPath = extraPath;
    }

    public int getFailureCode() {
        return failureCode;
    }

    public void setFailureCode(int failureCode) {
        this.failureCode = failureCode;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
