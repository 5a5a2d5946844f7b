/*
 * Gives every media row holder a ContentItem model and an SDK proxy, which is fetched from the app
 * facade under the name "SdkProxy" when the holder is built.
 */
package co.pridania.thebudapp.ui.media.adapter;

import android.view.View;

import co.pridania.thebudapp.ui.adapter.BudViewHolder;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

/**
 * Base view holder
 */
public abstract class BaseMediaViewHolder extends BudViewHolder<ContentItem> {
    protected ISdkProxy sdkProxy;

    public BaseMediaViewHolder(View itemView) {
        super(itemView);
        sdkProxy = (ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy");
    }

}
