/*
 * Base for group-list mediators, bound to the activity's root view. Groups are read from the app's
 * preference manager rather than held here, and setGroups and refreshGroupsList only log.
 * Cancelling a listing hides the progress dialog through the UI-thread variant.
 */
package co.pridania.thebudapp.api.mediators.ui;

import android.view.View;

import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.ui.fragment.IBaseMediatorSupport;
import co.pridania.thebudapp.ui.interfaces.IGroupsListFullInterface;
import co.pridania.thebudapp.ui.utils.OnClickListenerDecorator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.List;

public abstract class GroupsListMediator extends UiProgressMediator
        implements IGroupsListFullInterface {

    public GroupsListMediator(String name, BaseActivity baseActivity, IBaseMediatorSupport sl) {
        super(name, baseActivity, baseActivity.getRootView(), sl);
    }

    @Override
    public void setGroups(List<SdkGroup> groups) {
        Utils.MVC_TRACE_LOGGER.e("UI GroupsListMediator setGroups");
    }

    @Override
    public List<SdkGroup> getGroups() {
        Utils.MVC_TRACE_LOGGER.e("UI GroupsListMediator getGroups");
        // The list comes from stored preferences, so it reflects whatever was last saved there,
        // not anything passed to setGroups.
        return App.preferenceManager.getGroupsList();
    }

    @Override
    public void refreshGroupsList() {
        Utils.TRACE_LOGGER.e("refreshGroupsList");
    }

    /**
     * Wraps the given listener in a decorator whose onClickTriggered hook does nothing, so click
     * behaviour is left to OnClickListenerDecorator.
     */
    public OnClickListenerDecorator getSystemStateAwareClickListenerDecorator(final View.OnClickListener nestedClickListener) {
        return new OnClickListenerDecorator(nestedClickListener) {
            @Override
            protected void onClickTriggered(View v) {
                /** do nothing */
            }
        };
    }

    @Override
    public void cancelListingGroups() {
        hideProgressDialogInUiThread();
    }
}
