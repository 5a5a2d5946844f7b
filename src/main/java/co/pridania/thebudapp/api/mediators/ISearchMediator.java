/*
 * Progress-mediator contract with a fixed NAME. It defines string keys for exploring public
 * groups, for starting, paging and cancelling searches of public groups and the user's own groups,
 * and for asking to join.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface ISearchMediator extends IProgressMediator {

    String NAME = "ISearchMediator";
    /**
     * The derived names append a suffix to NAME, so NAME_EXPLORE is "ISearchMediator_EXPLORE",
     * giving distinct names that share the base prefix.
     */
    String NAME_EXPLORE = NAME + "_EXPLORE";
    String NAME_EXPLORE_MORE = NAME + "_EXPLORE_MORE";
    String NAME_PUBLIC = NAME + "_PUBLIC";
    String EXPLORE_PUBLIC_GROUPS_REQUEST = "ExploreRequest";
    String SEARCH_MY_GROUP_START_REQUEST = "SearchMyGroupStartRequest";
    String SEARCH_MY_GROUP_NEXT_REQUEST = "SearchMyGroupNextRequest";
    String SEARCH_PUBLIC_GROUP_CANCEL = "Search_PUBLIC_CANCEL";
    String SEARCH_MY_GROUP_CANCEL = "Search_MY_CANCEL";
    String SEARCH_PUBLIC_GROUP_START_REQUEST = "SearchPublicGroupStartRequest";
    String SEARCH_PUBLIC_GROUP_NEXT_REQUEST = "SearchPublicGroupNextRequest";
    String ASK_TO_JOIN = "AskToJoin";
}
