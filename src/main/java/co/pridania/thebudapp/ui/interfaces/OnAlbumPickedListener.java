/*
 * Receives the album that was picked from a list.
 */
package co.pridania.thebudapp.ui.interfaces;

import co.pridania.thebudapp.model.Album;

public interface OnAlbumPickedListener {
    void onAlbumPicked(Album album);
}
