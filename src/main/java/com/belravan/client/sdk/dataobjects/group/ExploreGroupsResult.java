/*
 * A paginated group listing that also carries a map from string keys to lists of groups.
 */
package com.belravan.client.sdk.dataobjects.group;

import java.util.List;
import java.util.Map;

public class ExploreGroupsResult extends ListItemsPaginatedResult {
    private Map<String, List<Group>> fixedSizeLists;

    public Map<String, List<Group>> getFixedSizeLists() {
        return fixedSizeLists;
    }

    public void setFixedSizeLists(Map<String, List<Group>> fixedSizeLists) {
        this.fixedSizeLists = fixedSizeLists;
    }
}
