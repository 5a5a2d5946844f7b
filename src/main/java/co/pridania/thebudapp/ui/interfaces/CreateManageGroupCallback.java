/*
 * Callbacks a group screen uses to remove a user, invite users, or add friends to a list.
 */
package co.pridania.thebudapp.ui.interfaces;

import com.belravan.client.sdk.dataobjects.user.User;

import java.util.List;

public interface CreateManageGroupCallback {
    void onUserRemoved(User user);

    void inviteUsers(List<User> users);

    void addFriendsOnList(List<User> users);
}
