/*
 * Progress mediator for an intro screen that keeps all inherited progress and error handling but
 * hides the close button of the no-network overlay, so the user cannot dismiss that overlay with
 * it.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.content.Context;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.mediators.IIntroMediator;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;

public class UiIntroMediator extends UiProgressMediator implements IIntroMediator {

    public UiIntroMediator(String wholeClassName,
                           Context context,
                           View view,
                           IBaseMediatorSupport baseMediatorSupport) {
        super(wholeClassName, context, view, baseMediatorSupport);
    }

    @Override
    protected View customizeErrorPopupContent(View content) {
        content.findViewById(R.id.no_network_close_button).setVisibility(View.GONE);
        return content;
    }
}
