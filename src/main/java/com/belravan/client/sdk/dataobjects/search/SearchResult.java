package com.belravan.client.sdk.dataobjects.search;

import com.belravan.client.sdk.dataobjects.group.ListItemsPaginatedResult;

/**
 * One page of search results for a query, with the total number of hits.
 */
public class SearchResult extends ListItemsPaginatedResult {
    private String query;
    private int hitsNumber;

    public void setQuery(String query) {
        this.query = query;
    }

    public void setHitsNumber(int hitsNumber) {
        this.hitsNumber = hitsNumber;
    }
}
