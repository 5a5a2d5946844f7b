package com.belravan.client.sdk.dataobjects.group;

/**
 * List result that can indicate whether it represents
 * a page of a bigger set of items.
 */
public class ListItemsPaginatedResult extends ListItemsResult {
    /**
     * Defaults to false until setPaginated is called.
     */
    protected boolean isPaginated;

    public boolean isPaginated(){
        return this.isPaginated;
    }

    public void setPaginated(boolean isPaginated){
        this.isPaginated = isPaginated;
    }
}
