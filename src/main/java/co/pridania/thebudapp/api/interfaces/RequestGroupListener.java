/*
 * Three responseRequest overloads receive a list result, a user id or a user; a null argument
 * needs a cast to choose among them.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.group.ListItemsResult;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;

public interface RequestGroupListener {

    void responseRequest(ListItemsResult result);

    void responseRequest(UserId googleRequest);

    void responseRequest(User contact);


}
