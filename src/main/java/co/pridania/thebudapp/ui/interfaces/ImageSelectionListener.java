/*
 * Receives a selected image index; NONE supplies -1 as a sentinel index.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface ImageSelectionListener {
    int NONE = -1;

    void onImageSelected(int index);
}
