/*
 * Abstract base for media-sharing presenters built on an activity, which supplies the context,
 * root view and mediator support through the activity constructor of UiProgressMediator. Every
 * sharing and microphone callback here is an empty method, so subclasses override only the events
 * they react to and the rest are ignored.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.OnMicStateChangedListener;
import co.pridania.thebudapp.api.mediators.IMediaShareMediator;
import co.pridania.thebudapp.ui.activity.SimpleActivity;

import com.belravan.client.sdk.dataobjects.group.SharedPhoto;

public abstract class UiShareMediaPresenterMediator extends UiProgressMediator implements IMediaShareMediator,
        OnMicStateChangedListener {
    public UiShareMediaPresenterMediator(String wholeClassName, SimpleActivity activity) {
        super(wholeClassName, activity);
    }

    @Override
    public void onMicStateChanged(boolean micEnabled) {

    }

    @Override
    public void onTemporaryDisconnected() {

    }

    @Override
    public void onSharingSessionStarted() {

    }

    @Override
    public void onSharingSessionStartFailed(boolean showToast) {

    }

    @Override
    public void onSharingSessionEnded() {

    }

    @Override
    public void onSharingPhotoCreated(SharedPhoto photo, int progress) {

    }

    @Override
    public void onSharingPhotoFailed() {

    }

    @Override
    public void onSharingVideoFailed() {

    }
}
