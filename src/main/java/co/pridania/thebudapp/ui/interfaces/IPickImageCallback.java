/*
 * Single request for an image to be picked, with no result type.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface IPickImageCallback {
    void pickImage();
}
