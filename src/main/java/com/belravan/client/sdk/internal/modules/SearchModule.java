/*
 * Runs one paginated server search of a fixed kind at a time and turns its responses into facade
 * notifications. startSearch clears the previous state, issues the request through ApiProxy for
 * the configured SearchType and records the query and organization id. loadNextPageForSearch
 * continues with the stored cursor when the query and organization match, and otherwise starts
 * over. receivedSearchResults and searchFailedForQuery drop responses whose query no longer
 * matches the stored one, keep the next cursor and send the notification name mapped to the search
 * type. The call, query, organization and cursor are held in atomic references shared by these
 * entry points.
 */
package com.belravan.client.sdk.internal.modules;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.search.SearchResult;
import com.belravan.client.sdk.internal.ApiProxy;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.puremvc.java.multicore.interfaces.IFacade;

public class SearchModule {

    /**
     * Chooses which ApiProxy search method startSearchCall uses and which notification names are
     * sent; NOT_DEFINED has no branch and no map entry, so it issues no request and sends no
     * notification.
     */
    public enum SearchType {
        NOT_DEFINED,
        SEARCH_IN_MY_GROUPS,
        SEARCH_IN_PUBLIC_GROUPS,
        SEARCH_ORGANIZATION_USERS,
        SEARCH_ORGANIZATIONS,
        SEARCH_GROUP_CONTENT_LINKS,
        SEARCH_GROUP_CONTENT_FILES,
    }

    /**
     * The facade is held weakly and dereferenced again on every proxy lookup and notification.
     */
    private WeakReference<IFacade> facadeWeakReference;

    private SearchType searchType;

    /**
     * Success notifications are sent with a SearchResult as their body.
     */
    private static final ImmutableMap<SearchType, String> ALL_SUCCESS_NOTIFICATIONS =
            new ImmutableMap.Builder<SearchType, String>()
                    .put(SearchType.SEARCH_IN_MY_GROUPS, "SdkMyGroupsSearchResultListReceived")
                    .put(SearchType.SEARCH_IN_PUBLIC_GROUPS, "SdkPublicGroupsSearchResultListReceived")
                    .put(SearchType.SEARCH_ORGANIZATION_USERS, "SdkOrganizationUsersSearchResultListReceived")
                    .put(SearchType.SEARCH_ORGANIZATIONS, "SdkOrganizationsSearchResultListReceived")
                    .put(SearchType.SEARCH_GROUP_CONTENT_LINKS, "SdkGroupLinksSearchResultListReceived")
                    .put(SearchType.SEARCH_GROUP_CONTENT_FILES, "SdkGroupFilesSearchResultListReceived")
                    .build();

    /**
     * Error notifications are sent with a Boolean body that is true when the failed request
     * carried a cursor, that is, a next-page load.
     */
    private static final ImmutableMap<SearchType, String> ALL_ERROR_NOTIFICATIONS =
            new ImmutableMap.Builder<SearchType, String>()
                    .put(SearchType.SEARCH_IN_MY_GROUPS, "SdkMyGroupsSearchError")
                    .put(SearchType.SEARCH_IN_PUBLIC_GROUPS, "SdkPublicGroupsSearchError")
                    .put(SearchType.SEARCH_ORGANIZATION_USERS, "SdkOrganizationUsersSearchError")
                    .put(SearchType.SEARCH_ORGANIZATIONS, "SdkOrganizationsSearchError")
                    .put(SearchType.SEARCH_GROUP_CONTENT_LINKS, "SdkGroupLinksSearchError")
                    .put(SearchType.SEARCH_GROUP_CONTENT_FILES, "SdkGroupFilesSearchError")
                    .build();

    /**
     * The request most recently issued by startSearchCall; cancelSearchCall hands this reference
     * to ApiUtil.cancelOperation.
     */
    private final AtomicReference<Call> searchCall = new AtomicReference<>();

    /**
     * A null query means no active search, and result and failure callbacks are then ignored.
     */
    private final AtomicReference<String> searchOrganizationId = new AtomicReference<>();
    private final AtomicReference<String> searchQuery = new AtomicReference<>();
    /**
     * Cursor returned with the last page; when null or empty, loadNextPageForSearch starts a new
     * search instead of continuing.
     */
    private final AtomicReference<String> searchCursor = new AtomicReference<>();

    private Logger logger = new Logger(this);
    /**
     * Bound to the main looper so success notifications are delivered on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SearchModule(IFacade facade, SearchType searchType) {
        this.facadeWeakReference = new WeakReference<>(facade);
        this.searchType = searchType;
    }

    /**
     * Both proxies are looked up on the facade by fixed registration names.
     */
    private SdkProxy getSdkProxy() {
        return (SdkProxy) this.facadeWeakReference.get().retrieveProxy("SdkProxy");
    }

    private ApiProxy getApiProxy() {
        return (ApiProxy) this.facadeWeakReference.get().retrieveProxy("ApiProxy");
    }

    /**
     * Stopping first clears the old query, so late responses to the previous search fail the query
     * check and are dropped.
     */
    public void startSearch(String queryString, String organizationId) {
        stopSearch();

        // A null cursor requests the first page.
        startSearchCall(organizationId, null, queryString);
        // Query and organization are stored only when a call object is present; these are the
        // values that the callbacks and loadNextPageForSearch compare against.
        if (this.searchCall.get() != null) {
            this.searchOrganizationId.set(organizationId);
            this.searchQuery.set(queryString);
        }
    }

    /**
     * Null and empty ids count as equal: (null, "") gives true, ("a", null) gives false, ("a",
     * "a") gives true.
     */
    private boolean compareOrganizationIds(String organizationId1, String organizationId2) {
        if (Strings.isNullOrEmpty(organizationId1)) {
            return Strings.isNullOrEmpty(organizationId2);
        } else {
            if (organizationId1.equals(organizationId2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: after startSearch("cat", "o1") and a response with newCursor "c2", calling with
     * ("cat", "o1") requests the page at "c2", while ("dog", "o1") starts a fresh search.
     */
    public void loadNextPageForSearch(String queryString, String organizationId) {
        String currentSearchQuery = this.searchQuery.get();
        if (currentSearchQuery == null ||
                !currentSearchQuery.equals(queryString) ||
                !compareOrganizationIds(this.searchOrganizationId.get(), organizationId) ||
                Strings.isNullOrEmpty(this.searchCursor.get())) {
            // no matching search to continue, start a new one
            startSearch(queryString, organizationId);
        } else {
            // load next page
            cancelSearchCall();
            startSearchCall(organizationId, this.searchCursor.get(), queryString);
        }
    }

    /**
     * Clearing the query makes every later response or failure for the old search be ignored.
     */
    public void stopSearch() {
        cancelSearchCall();
        this.searchQuery.set(null);
        this.searchCursor.set(null);
        this.searchOrganizationId.set(null);
    }

    /**
     * organizationId is not passed for my-groups and organizations searches; the two content
     * searches differ only in the ContentItem.Type they request.
     */
    private void startSearchCall(String organizationId, final String cursor, final String query) {
        ApiProxy apiProxy = getApiProxy();
        if (this.searchType == SearchType.SEARCH_IN_MY_GROUPS) {
            this.searchCall.set(apiProxy.searchMyGroups(
                    query,
                    cursor));
        } else if (this.searchType == SearchType.SEARCH_IN_PUBLIC_GROUPS) {
            this.searchCall.set(apiProxy.searchPublicGroups(
                    query,
                    cursor,
                    organizationId));
        } else if (this.searchType == SearchType.SEARCH_ORGANIZATION_USERS) {
            this.searchCall.set(apiProxy.searchOrganizationUsers(
                    query,
                    cursor,
                    organizationId));
        } else if (this.searchType == SearchType.SEARCH_ORGANIZATIONS) {
            this.searchCall.set(apiProxy.searchOrganizations(
                    query,
                    cursor));
        } else if (this.searchType == SearchType.SEARCH_GROUP_CONTENT_LINKS) {
            this.searchCall.set(apiProxy.searchGroupContent(
                    query,
                    cursor,
                    organizationId,
                    ContentItem.Type.LINK));
        } else if (this.searchType == SearchType.SEARCH_GROUP_CONTENT_FILES) {
            this.searchCall.set(apiProxy.searchGroupContent(
                    query,
                    cursor,
                    organizationId,
                    ContentItem.Type.FILE));
        }
    }

    private void cancelSearchCall() {
        ApiUtil.cancelOperation(this.searchCall, "searchCall", this.logger);
    }

    /**
     * The page's items are copied into a new list; a null hit count becomes 0; paginated is true
     * when oldCursor is non-empty, meaning this page continues an earlier one.
     */
    public void receivedSearchResults(final List items, final String query, final String oldCursor, final String newCursor, final Integer hitsNumber) {
        if (this.searchQuery.get() == null || !this.searchQuery.get().equals(query)) {
            // query is different
            return;
        }

        final SearchResult result = new SearchResult();
        result.setQuery(query);
        result.setPaginated(!Strings.isNullOrEmpty(oldCursor));
        result.setHitsNumber(hitsNumber != null ? hitsNumber : 0);
        result.setItems(new ArrayList<>(items));

        // The cursor is stored before the notification is posted, so a listener that calls
        // loadNextPageForSearch continues from it; a null or empty newCursor ends paging.
        this.searchCursor.set(newCursor);

        final String notificationName = ALL_SUCCESS_NOTIFICATIONS.get(this.searchType);
        if (notificationName != null) {
            // The facade is fetched when the runnable runs on the main thread, not when it is
            // posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SearchModule.this.facadeWeakReference.get().sendNotification(notificationName, result);
                }
            });
        }
    }

    /**
     * The cursor is left unchanged on failure, so a later loadNextPageForSearch requests the same
     * page again; the notification is sent on the calling thread, not posted.
     */
    public void searchFailedForQuery(String query, String cursor) {
        if (this.searchQuery.get() == null || !this.searchQuery.get().equals(query)) {
            // query is different
            return;
        }

        final String notificationName = ALL_ERROR_NOTIFICATIONS.get(this.searchType);
        if (notificationName != null) {
            boolean isPaginated = !Strings.isNullOrEmpty(cursor);
            this.facadeWeakReference.get().sendNotification(notificationName, isPaginated);
        }

    }
}
