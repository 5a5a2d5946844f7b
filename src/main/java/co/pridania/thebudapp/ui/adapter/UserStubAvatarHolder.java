/*
 * Adds nothing to UserAvatarHolder; it only gives stub rows their own holder type.
 */
package co.pridania.thebudapp.ui.adapter;

import android.view.View;

public class UserStubAvatarHolder extends UserAvatarHolder {
    public UserStubAvatarHolder(View itemView) {
        super(itemView);
    }
}
