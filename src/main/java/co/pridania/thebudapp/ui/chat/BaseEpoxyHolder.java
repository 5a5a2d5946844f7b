/*
 * Binds a holder's annotated view fields to the item view with ButterKnife; overrides must call
 * super, or those fields stay unset.
 */
package co.pridania.thebudapp.ui.chat;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;

public abstract class BaseEpoxyHolder extends EpoxyHolder {

    @CallSuper
    @Override
    protected void bindView(View itemView) {
        ButterKnife.bind(this, itemView);
    }
}
