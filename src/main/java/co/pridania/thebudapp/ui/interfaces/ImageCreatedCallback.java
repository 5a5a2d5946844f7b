/*
 * Receives the file path of an image once it has been created.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface ImageCreatedCallback  {
    void imageCreated(String filePath);
}
