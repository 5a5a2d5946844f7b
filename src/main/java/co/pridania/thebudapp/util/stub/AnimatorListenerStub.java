package co.pridania.thebudapp.util.stub;

import android.animation.Animator;

/**
 * Animator listener that ignores every event; subclasses override the ones they need.
 */
public class AnimatorListenerStub implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
