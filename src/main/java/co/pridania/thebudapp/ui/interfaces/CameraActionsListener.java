/*
 * Callbacks for camera events: shutter clicks, finished or discarded shots, share requests and
 * pausing a share.
 */
package co.pridania.thebudapp.ui.interfaces;

import java.io.File;

public interface CameraActionsListener {
    void onShutterButtonClicked();

    void onCameraShotReady(File dataFile);

    void requestPauseShare();

    void onCameraShotDiscarded();

    void requestShareImage(File file);
}
