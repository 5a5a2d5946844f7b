/*
 * Asks for list items to close, given the position of the newly opened item.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface RecyclerViewItemCloser {
    void closeItem(int newItemPosition);
}
