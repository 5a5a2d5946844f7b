/*
 * Holds the shared settings for show/hide animations of controls: 350 ms, a decelerating curve,
 * and fill-after so the end state stays once the animation finishes.
 */
package co.pridania.thebudapp.ui.component;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {
    public static final int CONTROLS_VISIBILITY_TOGGLE_DURATION = 350;

    public static void initDefaultsForControlsVisibilityToggle(Animation animation) {
        animation.setDuration(CONTROLS_VISIBILITY_TOGGLE_DURATION);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
    }
}
