package com.belravan.client.sdk.internal;

import com.belravan.client.sdk.internal.modules.SearchModule;

/**
 * The search a request was made for, so that its failure can be reported to the search module
 * of that type.
 */
class SearchQueryCallback {
    final ApiProxy apiProxy;
    final SearchModule.SearchType searchType;
    final String queryString;
    final String cursor;

    SearchQueryCallback(ApiProxy apiProxy, SearchModule.SearchType searchType, String queryString, String cursor) {
        this.apiProxy = apiProxy;
        this.searchType = searchType;
        this.queryString = queryString;
        this.cursor = cursor;
    }
}
