/*
 * Navigation requests to the main list, to settings, or to either management screen for a group.
 */
package co.pridania.thebudapp.ui.interfaces;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public interface MainActivityCallback {
    void moveMainList();
    void moveSettings();
    void moveTopGroupManagement(SdkGroup group);
    void moveGroupManagement(SdkGroup group);
}
