package com.belravan.client.sdk.mediators;

import com.belravan.client.sdk.dataobjects.group.FailedToAddGroupInfo;
import com.belravan.client.sdk.dataobjects.user.FailedToAddUserInfo;

import java.util.List;

/**
 * Mediator of the create/manage group screens, registered as "ManageGroupMediator". It is told
 * which users or groups could not be added and runs the runnable once the user has seen them.
 */
public interface IManageGroupMediator {
    void informOnGroupCreationAboutFailedUsers(List<FailedToAddUserInfo> failedToAddUserInfos, Runnable runnable);

    void informOnGroupUpdateAboutFailedUsers(List<FailedToAddUserInfo> failedToAddUserInfos, Runnable runnable);

    void informOnGroupUpdateAboutFailedUsersAndGroups(List<FailedToAddUserInfo> usersFailedToAdd,
                                                      List<FailedToAddGroupInfo> groupsFailedToAdd,
                                                      Runnable runnableToLaunchOnUserConfirmation);
}
