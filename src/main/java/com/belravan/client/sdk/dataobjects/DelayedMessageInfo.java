package com.belravan.client.sdk.dataobjects;

import android.os.Bundle;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat message notifications of one group held back until they are shown. Ids, texts and bundles
 * are kept per server message id, in arrival order.
 */
public class DelayedMessageInfo {
    private GroupId groupId;
    private SdkGroup sdkGroup;
    private final List<String> messageIds = new ArrayList<>();
    private final Map<String, String> messageTexts = new HashMap<>();
    private final List<Bundle> messageBundles = new ArrayList<>();
    private int messagesNumber;
    private boolean shouldResetNotification;
    private Bundle resetNotificationBundle;

    public void setGroupId(GroupId groupId) {
        this.groupId = groupId;
    }

    public SdkGroup getSdkGroup() {
        return sdkGroup;
    }

    public void setSdkGroup(SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public Map<String, String> getMessageTexts() {
        return messageTexts;
    }

    public List<Bundle> getMessageBundles() {
        return messageBundles;
    }

    public int getMessagesNumber() {
        return messagesNumber;
    }

    public void setMessagesNumber(int messagesNumber) {
        this.messagesNumber = messagesNumber;
    }

    public boolean isShouldResetNotification() {
        return shouldResetNotification;
    }

    public void setShouldResetNotification(boolean shouldResetNotification) {
        this.shouldResetNotification = shouldResetNotification;
    }

    public Bundle getResetNotificationBundle() {
        return resetNotificationBundle;
    }

    public void setResetNotificationBundle(Bundle resetNotificationBundle) {
        this.resetNotificationBundle = resetNotificationBundle;
    }
}
