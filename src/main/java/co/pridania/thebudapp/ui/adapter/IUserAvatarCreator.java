/*
 * Callback that builds one user's avatar ImageView and attaches it where it belongs.
 */
package co.pridania.thebudapp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.belravan.client.sdk.dataobjects.user.User;

public interface IUserAvatarCreator {
    ImageView createUserAvatar(Context context, User user);
}
