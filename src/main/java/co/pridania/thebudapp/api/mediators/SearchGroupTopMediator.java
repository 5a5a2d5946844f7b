/*
 * Bridges group search and explore notifications to a SearchGroupListener supplied by whoever
 * creates the mediator. The framework calls listNotificationInterests to learn which names to
 * deliver, then calls handleNotification for each delivered name. handleNotification casts the
 * body to the type that name carries and forwards it to the matching listener method; every error
 * name becomes a bare onError. The listener is the only state the mediator keeps.
 */
package co.pridania.thebudapp.api.mediators;

import co.pridania.thebudapp.api.interfaces.SearchGroupListener;
import co.pridania.thebudapp.api.mediators.ui.UiProgressMediator;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.search.SearchResult;

import org.puremvc.java.multicore.interfaces.INotification;

/**
 * Mediator responsible to handle search groups.
 */
public class SearchGroupTopMediator extends UiProgressMediator implements
        IGroupTopSearchMediator {
    /**
     * Must be non-null: every forwarding case in handleNotification calls it without a check.
     */
    private SearchGroupListener mSearchGroupListener;

    /**
     * The activity is handed to UiProgressMediator through super; only the listener is kept here.
     */
    public SearchGroupTopMediator(String mediatorName, BaseActivity baseActivity,
                                  SearchGroupListener searchGroupListener) {
        super(mediatorName, baseActivity);
        mSearchGroupListener = searchGroupListener;
    }


    /*
    * List all notification that are interested
    * @see org.puremvc.java.multicore.patterns.mediator.Mediator#listNotificationInterests()
    */
    @Override
    public String[] listNotificationInterests() {
        // Each name here has a case in handleNotification; a name added here without a case would
        // fall to the default branch and be logged as wtf.
        return new String[]{
                "SdkMyGroupsSearchResultListReceived",
                "SdkMyGroupsSearchError",
                "SdkPublicGroupsSearchResultListReceived",
                "SdkPublicGroupsSearchError",
                "SdkExplorePageGroupListReceived",
                "SdkExploreSectionGroupListReceived",
                "SdkExploreSectionGroupListError",
                "SdkUserSessionFullyEstablished",
                "SdkUserJoinedGroupNotification"
        };
    }

    /*
    * Handle notifications
    * @see org.puremvc.java.multicore.patterns.mediator.Mediator#handleNotification(org.puremvc.java.multicore.interfaces.INotification)
    */
    @Override
    public void handleNotification(INotification notification) {
        final String notificationName = notification.getName();
        Utils.MVC_TRACE_LOGGER.d("handleNotification " + notificationName);
        // A String switch compares with equals, so matching is exact and case-sensitive.
        switch (notificationName) {
            case "SdkExploreSectionGroupListReceived":
                // Each cast assumes the body type tied to its name; a body of another type throws
                // ClassCastException before the listener is called.
                ExploreGroupsResult exploreGroupsSectionResult = (ExploreGroupsResult) notification.getBody();
                mSearchGroupListener.topSectionGroup(exploreGroupsSectionResult);
                break;
            case "SdkUserJoinedGroupNotification":
                SdkGroup sdkGroup = (SdkGroup) notification.getBody();
                mSearchGroupListener.updateGroup(sdkGroup);
                break;
            // Search results and the explore page go to renderGroup, whose overload follows the
            // body type; search and section errors go to onError.
            case "SdkPublicGroupsSearchResultListReceived":
            case "SdkMyGroupsSearchResultListReceived":
                // Both search names carry a SearchResult body, so this call alone does not tell
                // the listener whether a result came from the user's groups or public groups.
                mSearchGroupListener.renderGroup((SearchResult) notification.getBody());
                break;
            case "SdkExplorePageGroupListReceived":
                mSearchGroupListener.renderGroup((ExploreGroupsResult) notification.getBody());
                break;
            case "SdkPublicGroupsSearchError":
            case "SdkMyGroupsSearchError":
            case "SdkExploreSectionGroupListError":
                // Neither the body nor the type is passed on, so the listener learns only that one
                // of the three requests failed, not which one.
                mSearchGroupListener.onError();
                break;
            // Acknowledged with no action, which keeps it out of the wtf log in default.
            case "SdkUserSessionFullyEstablished":
                break;
            default:
                // Every name listed in listNotificationInterests has a case above, so this branch
                // catches only a name that reaches the mediator without a matching case.
                Utils.MVC_TRACE_LOGGER.wtf("handleNotification FAILED in " + this.getClass().getSimpleName());
        }
    }
}
