/*
 * Animates visibility and height. The floating button fades and then becomes gone or visible;
 * expand grows a view from 1 px to its wrapped height; collapse shrinks a view from its measured
 * height to 1 px. Both height animations set layout params on each frame and call requestLayout.
 * They return willChangeBounds true so the parent lays out again. The height argument only decides
 * whether an animation runs.
 */
package co.pridania.thebudapp.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class AnimationUtils {

	private static final int ANIM_DURATION_TOOLBAR = 200;

	/**
	 * isCall true fades to 0 and then sets GONE, and false fades to 1 and sets VISIBLE. With
	 * isAnimation false, duration and delay are 0, so the end state applies without a visible
	 * fade.
	 */
	public static void animateFloatingButton(final FloatingActionButton floatingActionButton, final boolean isCall, boolean isAnimation) {
		floatingActionButton.animate()
				.alpha(isCall ? 0f : 1.0f)
				.setDuration(isAnimation ? ANIM_DURATION_TOOLBAR : 0)
				.setStartDelay(isAnimation ? 100 : 0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						floatingActionButton.setVisibility(isCall ? View.GONE : View.VISIBLE);
					}
				}).start();
	}

	public static void expand(final View v, long value, int height) {
		int newH = 0;
		// Runs only when height is 5 or less; otherwise the method does nothing.
		if (height <= 5) {
			// Measures at the parent's exact width with unbounded height, so targetHeight is the
			// height the content wants at that width.
			v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			final int targetHeight = v.getMeasuredHeight();
			// The view starts 1 px tall before it is made visible, then grows from there.
			newH = 1;
			v.getLayoutParams().height = newH;
			v.setVisibility(View.VISIBLE);
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// Height grows linearly toward the measured content height, so 0.5 gives half
					// of it. The final frame switches to WRAP_CONTENT.
					v.getLayoutParams().height = interpolatedTime == 1
							? FrameLayout.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			a.setDuration(value);
			v.startAnimation(a);
		}
	}

	public static void collapse(final View v, long value, int height) {
		// Runs only above 1 px, the height collapse ends at, so a collapsed view is not animated
		// again.
		if (height > 1) {
			final int initialHeight = v.getMeasuredHeight();
			Log.d("GroupCallFragment", "initialHeight " + initialHeight);
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					Log.d("GroupCallFragment", "interpolatedTime " + interpolatedTime);
					if (interpolatedTime == 1) {
						// The final frame pins the height at 1 rather than 0, which is the same
						// start height expand uses.
						v.getLayoutParams().height = 1;
						v.requestLayout();
					} else {
						// A linear shrink: initial 200 at 0.25 gives 200 - 50 = 150.
						int newHeight = initialHeight - (int) (initialHeight * interpolatedTime);
						Log.d("GroupCallFragment", "newHeight " + v.getLayoutParams().height);
						// For times between 0 and 1 the value stays at 0 or more. The guard skips
						// frames where an overshooting interpolator would push it negative.
						if (newHeight >= 0) {
							v.getLayoutParams().height = newHeight;
							v.requestLayout();
						}
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			a.setDuration(value);
			v.startAnimation(a);
		}
	}
}
