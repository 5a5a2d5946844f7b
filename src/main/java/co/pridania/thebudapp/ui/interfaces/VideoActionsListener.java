/*
 * Two requests, one to share live video and one to pause sharing.
 */
package co.pridania.thebudapp.ui.interfaces;

public interface VideoActionsListener {
    void requestShareLiveVideo();

    void requestPauseShare();
}
