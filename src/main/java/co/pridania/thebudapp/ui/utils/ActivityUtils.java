/*
 * Static helpers that set the enter and exit animations for the next activity transition. Call
 * them right after startActivity or finish, as overridePendingTransition requires.
 */
package co.pridania.thebudapp.ui.utils;

import android.app.Activity;

import co.pridania.thebudapp.R;

public class ActivityUtils {

	public static void activityAppearFromRight(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_change_open_slide_from_right, R.anim.activity_change_close);
	}

	public static void activityFadeIn(Activity activity) {
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public static void activityWithOutAnimation(Activity activity) {
		// Zero for both resources means no animation in either direction.
		activity.overridePendingTransition(0, 0);
	}

	public static void activityFadeOut(Activity activity) {
		// Uses the reverse pairing of activityFadeIn, so the entering activity gets fade_out.
		activity.overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
	}

	public static void activityCloseFromRight(Activity activity) {
		// Zero enter animation: only the closing activity slides out.
		activity.overridePendingTransition(0, R.anim.activity_change_close_slide_to_right);
	}
}
