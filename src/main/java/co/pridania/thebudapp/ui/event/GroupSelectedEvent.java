/*
 * Event carrying one SdkGroup in its inherited data field; the value cannot change after
 * construction.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public class GroupSelectedEvent extends DataEvent<SdkGroup> {
    public GroupSelectedEvent(SdkGroup data) {
        super(data);
    }
}
