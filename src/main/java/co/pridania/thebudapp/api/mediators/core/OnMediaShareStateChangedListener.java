package co.pridania.thebudapp.api.mediators.core;

/**
 * Called by CoreMediaShareMediator.detectChangesAndNotifyListener only when the two values differ,
 * so each callback always gets one true and one false.
 */
public interface OnMediaShareStateChangedListener {
    /**
     * Top group that user belongs to has changed its "video is being shared" state
     * @param wasSharing - was video sharing in progress before this state change
     * @param isSharing - is video sharing in progress after this state change
     */
    void onTopGroupVideoShareStateChange(boolean wasSharing, boolean isSharing);

    /**
     * Top group that user belongs to has changed its "photo is being shared" state
     * @param wasSharing - was photo sharing in progress before this state change
     * @param isSharing - is photo sharing in progress after this state change
     */
    void onTopGroupPhotoShareStateChange(boolean wasSharing, boolean isSharing);

    /**
     * Top group that user belongs to has changed its "video sharing pause state"
     * @param wasPaused - was video sharing in progress (and paused) before this state change
     * @param isPaused - is video sharing in progress (and paused) after this state change
     */
    void onTopGroupVideoSharePauseResume(boolean wasPaused, boolean isPaused);
}
