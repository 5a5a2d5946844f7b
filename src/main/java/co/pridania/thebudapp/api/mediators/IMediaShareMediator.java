/*
 * Callback contract for a media-sharing session that combines the progress, networking and
 * mute-aware listener roles. It adds hooks for session start, failure and end, temporary
 * disconnection, video failure, and each shared photo's creation or failure. Because it extends
 * MutableListener, it fits the listener bound of NotifyingMediator.
 */
package co.pridania.thebudapp.api.mediators;

import co.pridania.thebudapp.api.interfaces.INetworkingMediator;
import co.pridania.thebudapp.api.mediators.ui.MutableListener;

import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IMediaShareMediator extends IProgressMediator, INetworkingMediator, MutableListener {

    String NAME = "MediaShareMediator";

    void onSharingSessionStarted();
    void onSharingSessionStartFailed(boolean manualErrorCode);
    void onSharingSessionEnded();
    void onSharingVideoFailed();

    void onTemporaryDisconnected();

    void onSharingPhotoCreated(SharedPhoto photo, int id);
    void onSharingPhotoFailed();
}
