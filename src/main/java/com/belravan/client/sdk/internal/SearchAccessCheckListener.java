package com.belravan.client.sdk.internal;

/**
 * Reports the failed search query to the search module once access has been authorized.
 */
class SearchAccessCheckListener
        implements ApiProxy.AuthAccessCheckListener {

    final SearchQueryCallback outer;
    SearchAccessCheckListener(SearchQueryCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onAuthAccessCheckCompleted(boolean accessAuthorized) {
        // When access is not authorized, nothing is reported to the search module.
        if(accessAuthorized) {
            outer.apiProxy.getSdkProxy().searchModuleByType(outer.searchType).searchFailedForQuery(outer.queryString, outer.cursor);
        }
    }

}
