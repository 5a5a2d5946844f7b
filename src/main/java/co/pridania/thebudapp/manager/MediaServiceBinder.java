/*
 * This binder holds the app-in-foreground flag and the current top group for clients bound to the
 * media service. Its notification methods do nothing here; MediaService's BudServiceBinder
 * overrides them along with the setters.
 */
package co.pridania.thebudapp.manager;

import android.graphics.Bitmap;
import android.os.Binder;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class MediaServiceBinder extends Binder {
    private boolean mIsAppInForeground;
    /**
     * Holds the last group passed to setTopGroup; it is null until the first call.
     */
    private SdkGroup mTopGroup;

    public boolean isAppInForeground() {
        return mIsAppInForeground;
    }

    public void setAppInForeground(boolean isAppInForeground) {
        mIsAppInForeground = isAppInForeground;
    }

    public SdkGroup getTopGroup() {
        return mTopGroup;
    }

    public void setTopGroup(SdkGroup topGroup) {
        mTopGroup = topGroup;
    }

    /**
     * Shows a notification that there is an active call going on.
     */
    public void startNotification(Bitmap avatar, String name) {}

    /**
     * Removes the foreground call notification.
     */
    public void removeCallNotification() {}
}
