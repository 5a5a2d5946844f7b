/*
 * Defines the contract for a list of items that can be counted, fetched by index, moved, removed
 * and restored by undoing the last removal. Data describes one row: its id, view type, text, image
 * path, phone, user, swipe and section-header flags, owner flag and a pinned state that can be
 * changed. Subclasses own the storage.
 */
package co.pridania.thebudapp.model;

import com.belravan.client.sdk.dataobjects.user.User;

public abstract class AbstractDataProvider {
    public static abstract class Data {
        public abstract long getId();

        public abstract int getViewType();

        public abstract String getText();

        public abstract String getImagePath();

        public abstract String getPhone();

        public abstract User getUser();

        public abstract boolean isLeftSwipe();

        public abstract boolean isRightSwipe();

        public abstract boolean isSectionHeader();

        public abstract boolean isOwner();

        public abstract boolean isPinned();

        public abstract void setPinned(boolean pinned);
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    public abstract int undoLastRemoval();

    public abstract void moveItem(int fromPosition, int toPosition);

    public abstract void removeItem(int position);
}
