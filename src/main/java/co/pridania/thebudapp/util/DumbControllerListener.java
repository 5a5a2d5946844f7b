/*
 * All six ControllerListener callbacks have empty bodies, so a subclass overrides only the events
 * it cares about and the rest do nothing; INFO is the image info type handed to the image-set
 * callbacks.
 */
package co.pridania.thebudapp.util;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;

/**
 * Fresco controller listener that ignores every event; subclasses override the ones they need.
 */
public class DumbControllerListener<INFO> implements ControllerListener<INFO> {

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, INFO imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }
}
