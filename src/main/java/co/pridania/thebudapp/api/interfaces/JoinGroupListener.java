/*
 * Callbacks for joining, rendering and updating a group, plus an error signal; updateGroup takes
 * only an id, while updateGroupForce takes the full group.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

public interface JoinGroupListener {

    void joinGroup(SdkGroup sdkGroup);

    void error();


    void renderGroup(SdkGroup sdkGroup);

    void updateGroup(GroupId groupId);

    void updateGroupForce(SdkGroup sdkGroup);
}
