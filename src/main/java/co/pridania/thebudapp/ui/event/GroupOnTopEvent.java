/*
 * Event whose inherited data field holds one SdkGroup, set once when the event is created.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class GroupOnTopEvent extends DataEvent<SdkGroup> {
    public GroupOnTopEvent(SdkGroup data) {
        super(data);
    }
}
