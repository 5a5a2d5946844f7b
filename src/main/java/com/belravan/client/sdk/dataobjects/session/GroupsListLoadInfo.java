package com.belravan.client.sdk.dataobjects.session;

import com.belravan.client.sdk.ISdkProxy;

/**
 * How a list is loaded: what triggered it, how many items to skip and how many pages to fetch.
 * A load that skips items is a next-page load.
 */
public class GroupsListLoadInfo {
    private ISdkProxy.OperationTriggerType triggerType = ISdkProxy.OperationTriggerType.NOT_DEFINED;
    private boolean showsProgressIndicator;
    private int loadPagesNumber = 1;
    private int skipGroupsNumber;
    private boolean shouldLoadHistory;

    public GroupsListLoadInfo() {
    }

    public GroupsListLoadInfo(GroupsListLoadInfo other) {
        this.triggerType = other.triggerType;
        this.showsProgressIndicator = other.showsProgressIndicator;
        this.loadPagesNumber = other.loadPagesNumber;
        this.skipGroupsNumber = other.skipGroupsNumber;
        this.shouldLoadHistory = other.shouldLoadHistory;
    }

    public ISdkProxy.OperationTriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(ISdkProxy.OperationTriggerType triggerType) {
        this.triggerType = triggerType;
    }

    public boolean isShowsProgressIndicator() {
        return showsProgressIndicator;
    }

    public void setShowsProgressIndicator(boolean showsProgressIndicator) {
        this.showsProgressIndicator = showsProgressIndicator;
    }

    public int getLoadPagesNumber() {
        return loadPagesNumber;
    }

    public void setLoadPagesNumber(int loadPagesNumber) {
        this.loadPagesNumber = loadPagesNumber;
    }

    public int getSkipGroupsNumber() {
        return skipGroupsNumber;
    }

    public void setSkipGroupsNumber(int skipGroupsNumber) {
        this.skipGroupsNumber = skipGroupsNumber;
    }

    public boolean isNextPageLoad() {
        return skipGroupsNumber > 0;
    }

    public boolean shouldLoadHistory() {
        return shouldLoadHistory;
    }

    public void setShouldLoadHistory(boolean shouldLoadHistory) {
        this.shouldLoadHistory = shouldLoadHistory;
    }
}
