/*
 * Holds an untyped list of result items that callers set and read back as the same reference.
 */
package com.belravan.client.sdk.dataobjects.group;

import java.util.List;

public class ListItemsResult {
    @SuppressWarnings("rawtypes")
    protected List items;

    @SuppressWarnings("rawtypes")
    public List getItems(){
        return items;
    }

    @SuppressWarnings("rawtypes")
    public void setItems(List items){
        this.items = items;
    }
}
