package com.belravan.client.sdk.mediators;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.List;

/**
 * Mediator that shows the user's list of groups.
 */
public interface IGroupsListMediator {
    void setGroups(List<SdkGroup> groups);

    List<SdkGroup> getGroups();

    void refreshGroupsList();

    void cancelListingGroups();
}
