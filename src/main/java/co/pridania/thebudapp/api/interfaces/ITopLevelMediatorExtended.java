/*
 * Extends the SDK's top-level navigation mediator with a forced create-group screen and a
 * mandatory-update screen fed with its update data.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;
import com.belravan.client.sdk.mediators.ITopLevelNavigateMediator;

public interface ITopLevelMediatorExtended extends ITopLevelNavigateMediator {

    void showForcedCreateGroup();

    void showMandatoryUpdate(MandatoryUpdateData updateNotice);

}
