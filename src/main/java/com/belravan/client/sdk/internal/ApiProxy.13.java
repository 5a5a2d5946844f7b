package com.belravan.client.sdk.internal;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.SdkExternalNotifications;
import com.belravan.client.sdk.dataobjects.group.ExploreGroupsResult;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;
import com.belravan.client.sdk.dataobjects.organization.Organization;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.internal.modules.SearchModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryModule;
import com.belravan.client.sdk.internal.modules.retriesmodule.NetworkRetryPolicy;
import com.belravan.client.sdk.internal.modules.retriesmodule.RetryInterceptor;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import info.quavinia.base.net.httpclient.StructContentUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.puremvc.java.multicore.patterns.proxy.Proxy;

/**
 * PureMVC proxy that issues the SDK's search and list requests. Search results go to the matching
 * search module, and list results go out as facade notifications.
 */
public class ApiProxy extends Proxy implements IApiProxy, SdkInternalNotifications, SdkExternalNotifications  {
    /**
     * OkHttp runs enqueue callbacks on its own dispatcher threads. Results and failures meant for
     * listeners are posted through this handler to the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    NetworkRetryModule networkRetryModule;

    /**
     * Receives the outcome of the unauthorized-access check on an error response. True means
     * access is still authorized, so the error should be reported as an ordinary failure.
     */
    interface AuthAccessCheckListener {
        void onAuthAccessCheckCompleted(boolean accessAuthorized);
    }

    @Override
    public Call searchOrganizationUsers(final String queryString, final String cursor, final String inOrganizationWithId) {
        // Each request builds its own client around a new RetryInterceptor. That same interceptor
        // is later passed to sendError for error responses.
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search")
                .addPathSegment("users.json");
        Call call;
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        FormBody.Builder formBody = baseFormBodyWithToken();
        // A null form builder means there is no token. The failure is posted to the main thread
        // and the method returns a null Call, so callers must handle null.
        if (formBody == null) {
            // No token available: report the search as failed
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                            .searchFailedForQuery(queryString, cursor);
                }
            });
            call = null;
        } else {
            // Numbers are formatted with Locale.US so the digits stay ASCII whatever the device's
            // default locale is.
            formBody.add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
                    .add("query", queryString);
            // An empty or null cursor is left out, and the server gets a first-page request.
            if (!Strings.isNullOrEmpty(cursor)) {
                formBody.add("cursor", cursor);
            }
            // Without an organization id, the search is not restricted to one organization.
            if (!Strings.isNullOrEmpty(inOrganizationWithId)) {
                formBody.add("organization_id", inOrganizationWithId);
            }

            Request okRequest = new Request.Builder()
                    .url(urlBuilder.build())
                    .post(formBody.build())
                    .build();

            call = buildNewCall(httpClient, okRequest);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Every callback first removes the finished call from networkRetryModule. This
                    // happens before the response is read or parsed, so a later exception still
                    // leaves the call unregistered.
                    networkRetryModule.unregisterRetryCall(call);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                    .searchFailedForQuery(queryString, cursor);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    networkRetryModule.unregisterRetryCall(call);

                    // The body is read in full before the status check because the error paths
                    // also need the parsed JSON. An OkHttp body can only be consumed once, so read
                    // it here and nowhere else.
                    String jsonData = response.body().string();
                    final Map<String, Object> json = jsonToMap(jsonData);
                    if (response.isSuccessful()) {

                        updateServerTime(json, true);
                        Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                        List<Map<String, Object>> groups = StructContentUtil.getListOfMaps(responseObject, "results");
                        // Lists.transform returns a lazy view. Copying it into an ArrayList
                        // applies User.FROM once per item and gives the caller a mutable list.
                        List<User> usersList = new ArrayList<>(Lists.transform(groups, User.FROM));
                        String newCursor = null;
                        Integer hits = null;
                        // newCursor and hits stay null when "extra" is missing or empty. That null
                        // cursor is what the search module receives as the next page.
                        Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");
                        if ((extra != null) && (extra.size() > 0)) {
                            newCursor = StructContentUtil.getString(extra, "cursor");
                            hits = StructContentUtil.getInteger(extra, "hits");
                        }
                        // This runs directly on the OkHttp callback thread. Only the failure paths
                        // above are posted through mainHandler.
                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                .receivedSearchResults(usersList, queryString, cursor, newCursor, hits);
                    } else {
                        // A true result from mandatoryAppUpdate ends handling here. No search
                        // failure is reported in that case.
                        if (!mandatoryAppUpdate(json)) {
                            // Only when the check reports access as still authorized is the
                            // failure passed on. When access is not authorized, nothing more is
                            // reported from this callback.
                            unauthorizedAccess(json, new AuthAccessCheckListener() {
                                @Override
                                public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                    if (accessAuthorized) {
                                        // Access is still authorized, so the search failed for another reason
                                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATION_USERS)
                                                .searchFailedForQuery(queryString, cursor);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

        return call;
    }

    @Override
    public Call searchOrganizations(final String queryString, final String cursor) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        // The token goes in the POST form body, together with size and query.
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search").addPathSegment("organizations.json");

        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        FormBody.Builder formBody = baseFormBodyWithToken().add("size", String.format(Locale.US, "%d", configurationsProxy.getGroupSearchPageSize()))
                .add("query", queryString);

        // The cursor is sent only for follow-up pages. An empty or null cursor requests the first
        // page.
        if (!Strings.isNullOrEmpty(cursor)) {
            formBody.add("cursor", cursor);
        }
        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBody.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                                .searchFailedForQuery(queryString, cursor);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    // Unlike the list methods below, a missing "results" list is not replaced with
                    // an empty one here.
                    List<Map<String, Object>> results = StructContentUtil.getListOfMaps(responseObject, "results");
                    List<Organization> organizations = new ArrayList<>(Lists.transform(results, Organization.FROM));
                    String newCursor = null;
                    Integer hits = null;
                    Map<String, Object> extra = StructContentUtil.getMap(responseObject, "extra");

                    // Cursor and hits stay null when "extra" is absent or empty.
                    if ((extra != null) && (extra.size() > 0)) {
                        newCursor = StructContentUtil.getString(extra, "cursor");
                        hits = StructContentUtil.getInteger(extra, "hits");
                    }
                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                            .receivedSearchResults(organizations, queryString, cursor, newCursor, hits);
                } else {
                    // A true result from mandatoryAppUpdate ends handling without reporting a
                    // search failure.
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the search failed for another reason
                                    getSdkProxy().searchModuleByType(SearchModule.SearchType.SEARCH_ORGANIZATIONS)
                                            .searchFailedForQuery(queryString, cursor);
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listPublicGroups(final boolean includeFixedSizeLists, final boolean loadForMainExploreSection, final GroupsListLoadInfo loadInfo) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        // The page count is multiplied by the page size picked for the section. For example, 3
        // pages of 20 give a limit of 60. The main explore section uses its own groups limit
        // instead of the list page size.
        int limit = loadInfo.getLoadPagesNumber() *
                (loadForMainExploreSection ? configurationsProxy.getMainExploreSectionGroupsLimit() : configurationsProxy.getGroupListPageSize());
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder();
        urlBuilder.addPathSegment("groups").addPathSegment("public_lists.json")
                .addQueryParameter("limit", String.format(Locale.US, "%d", limit))
                .addQueryParameter("fetch_fixed_size_lists", (includeFixedSizeLists ? "1" : "0"));

        {
            // A negative skip is sent as 0. For example, -5 becomes skip=0.
            urlBuilder.addQueryParameter("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));
        }
        // The token is added as a query parameter after the other parameters because this request
        // is a GET with no body.
        addToken(urlBuilder);

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                sendError("SdkPublicGroupsSearchError", e.getMessage(), null, "SdkGeneralErrorType");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);

                    Map<String, Object> responseObject = StructContentUtil.getMap(json, "response");
                    List<Map<String, Object>> generalGroups = StructContentUtil.getListOfMaps(responseObject, "general");
                    // A missing "general" list becomes an empty list, so the transform below never
                    // sees null.
                    if (generalGroups == null) {
                        generalGroups = ImmutableList.of();
                    }
                    List<Group> regularGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));

                    final ExploreGroupsResult result = new ExploreGroupsResult();
                    result.setItems(regularGroups);
                    // Only a positive skip count marks the result as a follow-up page. This reads
                    // the unclamped value, but a negative value still gives false, the same as a
                    // clamped 0.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    // The three extra lists are keyed by the names listeners read: "promoted"
                    // becomes "promotedGroups", "recently_created" becomes
                    // "recentlyCreatedGroups", and "full" becomes "fullGroups". A missing list is
                    // stored as empty, never left out.
                    if (includeFixedSizeLists) {
                        Map<String, List<Group>> fixedSizeLists = new HashMap<>();

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "promoted");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> promotedGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("promotedGroups", promotedGroups);

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "recently_created");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> recentlyCreatedGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("recentlyCreatedGroups", recentlyCreatedGroups);

                        generalGroups = StructContentUtil.getListOfMaps(responseObject, "full");
                        if (generalGroups == null) {
                            generalGroups = ImmutableList.of();
                        }
                        List<Group> fullGroups = new ArrayList<>(Lists.transform(generalGroups, Group.FROM));
                        fixedSizeLists.put("fullGroups", fullGroups);

                        result.setFixedSizeLists(fixedSizeLists);
                    }

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The notification name depends on loadForMainExploreSection.
                            // Listeners of one section never receive the other section's results.
                            getFacade().sendNotification(loadForMainExploreSection ? "ApiExploreSectionGroupsListResult" : "SdkExplorePageGroupListReceived",
                                    result, "ApiGroupsListResultTypeRegularSuccess");
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The main explore section reports errors under its
                                            // result notification with Boolean.FALSE and a
                                            // body-error type. The explore page uses its own error
                                            // notification.
                                            if (loadForMainExploreSection) {
                                                sendError("ApiExploreSectionGroupsListResult", response, retryInterceptor, Boolean.FALSE,
                                                            "ApiExploreSectionGroupsListResultRegularErrorInBodyType");
                                            } else {
                                                sendError("SdkExplorePageGroupListError",
                                                            response, retryInterceptor, null, "SdkGeneralErrorType");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listOrganizationUsers(final String organizationId, final GroupsListLoadInfo loadInfo) {
        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
        int limit = loadInfo.getLoadPagesNumber() * configurationsProxy.getUserDirectoryPageSize();
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        HttpUrl.Builder urlBuilder = baseUrlBuilder();
        urlBuilder.addPathSegment("users").addPathSegment("org_users_list.json")
                .addQueryParameter("limit", String.format(Locale.US, "%d", limit));
        {
            urlBuilder.addQueryParameter("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));
        }
        // The platform is always sent as the android value of User.PlatformType.
        urlBuilder.addQueryParameter("platform", User.PlatformType.android.toString());

        // The organization filter is only added when an id is given.
        if (!Strings.isNullOrEmpty(organizationId)) {
            urlBuilder.addQueryParameter("organization_id", organizationId);
        }
        addToken(urlBuilder);

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);

                sendError("SdkOrganizationUsersListError", e.getMessage(), null, "SdkGeneralErrorType");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    // A missing "response" or "results" yields an empty user list rather than an
                    // error.
                    List<Map<String, Object>> companyUsers = StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "results");
                    if (companyUsers == null) {
                        companyUsers = ImmutableList.of();
                    }
                    List<User> regularUsers = new ArrayList<>(Lists.transform(companyUsers, User.FROM));

                    final ListItemsPaginatedResult result = new ListItemsPaginatedResult();
                    result.setItems(regularUsers);
                    // As with groups, only a positive skip count marks the result as paginated.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkOrganizationUsersListReceived", result);
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    sendError("SdkOrganizationUsersListError", response, retryInterceptor, null, "SdkGeneralErrorType");
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call listOrganizations(final GroupsListLoadInfo loadInfo) {
        RetryInterceptor retryInterceptor = buildInterceptor(NetworkRetryPolicy.PolicyType.FullDump);
        OkHttpClient.Builder builder = baseBuilderClient(retryInterceptor);
        OkHttpClient httpClient = builder.build();

        // This uses the same endpoint as searchOrganizations but sends limit and skip instead of
        // size, query and cursor.
        HttpUrl.Builder urlBuilder = baseUrlBuilder().addPathSegment("search").addPathSegment("organizations.json");

        IConfigurationsProxy configurationsProxy = (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");

        // The limit is pages times the explore page size. For example, 2 pages of 25 give 50.
        int limit = loadInfo.getLoadPagesNumber() * configurationsProxy.getExploreGroupsPageSize();
        int skipGroupsCount = loadInfo.getSkipGroupsNumber();

        // The token travels in the form body here, unlike the GET list requests, which carry it in
        // the URL.
        FormBody.Builder formBody = baseFormBodyWithToken().add("limit", String.format(Locale.US, "%d", limit))
                .add("skip", String.format(Locale.US, "%d", skipGroupsCount < 0 ? 0 : skipGroupsCount));

        Request okRequest = new Request.Builder()
                .url(urlBuilder.build())
                .post(formBody.build())
                .build();

        final Call call = buildNewCall(httpClient, okRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                networkRetryModule.unregisterRetryCall(call);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                networkRetryModule.unregisterRetryCall(call);

                String jsonData = response.body().string();
                final Map<String, Object> json = jsonToMap(jsonData);

                if (response.isSuccessful()) {
                    updateServerTime(json, true);
                    List<Map<String, Object>> allOrganizations = StructContentUtil.getListOfMaps(StructContentUtil.getMap(json, "response"), "results");
                    // A missing results list becomes an empty organization list.
                    if (allOrganizations == null) {
                        allOrganizations = ImmutableList.of();
                    }
                    List<Organization> organizations = new ArrayList<>(Lists.transform(allOrganizations, Organization.FROM));

                    final ListItemsPaginatedResult result = new ListItemsPaginatedResult();
                    result.setItems(organizations);
                    // Only a positive skip count marks the result as paginated.
                    result.setPaginated(loadInfo.getSkipGroupsNumber() > 0);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getFacade().sendNotification("SdkOrganizationsListReceived", result);
                        }
                    });
                } else {
                    if (!mandatoryAppUpdate(json)) {
                        unauthorizedAccess(json, new AuthAccessCheckListener() {
                            @Override
                            public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
                                if (accessAuthorized) {
                                    // Access is still authorized, so the request failed for another reason
                                    sendError("SdkOrganizationsListError", response, retryInterceptor, null, "SdkGeneralErrorType");
                                }
                            }
                        });
                    }
                }
            }
        });

        return call;
    }

    @Override
    public Call saveUserContacts(final List<String> phoneNumbers) {
        return null;
    }
}
