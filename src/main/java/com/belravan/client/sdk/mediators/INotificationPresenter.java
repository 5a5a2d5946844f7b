package com.belravan.client.sdk.mediators;

import com.belravan.client.sdk.dataobjects.BudNotificationData;

/**
 * Shows in-app notices over the current screen.
 */
public interface INotificationPresenter {
    void showNotification(BudNotificationData data);

    void hideNotification();
}
