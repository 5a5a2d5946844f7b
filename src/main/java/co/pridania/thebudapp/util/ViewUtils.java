/*
 * Static helpers that show and hide views, fade them, cross-fade backgrounds or image drawables,
 * build overlay layout params and hide the soft keyboard on touch. Each int overload tests for
 * View.VISIBLE and delegates to its boolean twin, which holds the logic. Every fade goes through
 * getDefaultAlphaAnimator, and every drawable swap builds a TransitionDrawable that starts from
 * the target layer of any earlier transition. The class keeps no state.
 */
package co.pridania.thebudapp.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.pridania.thebudapp.ui.interfaces.IKeyboardManagerExtended;
import co.pridania.thebudapp.util.stub.AnimatorListenerStub;

import java.util.Collections;
import java.util.Set;

public class ViewUtils {
    /**
     * Alpha values run from 0, fully transparent, to 1, opaque; the int constants widen to float
     * when passed to setAlpha or the animator.
     */
    public static final float QUARTER_TRANSPARENT_VIEW_ALPHA = 0.25f;
    public static final float SEMI_TRANSPARENT_VIEW_ALPHA = 0.5f;
    public static final int SOLID_VIEW_ALPHA = 1;
    public static final int TRANSPARENT_VIEW_ALPHA = 0;

    /**
     * Milliseconds
     */
    public static final int TRANSITION_DURATION = 250;
    /**
     * Milliseconds, as taken by ObjectAnimator.setDuration.
     */
    public static final int DEFAULT_ANIMATIONS_DURATION = 500;

    public static void setViewVisibility(final View viewToChangeVisibility, final boolean mustBeVisible) {
        // Hiding uses GONE, so the view gives up its layout space, unlike
        // setViewVisibilityImmediately, which uses INVISIBLE.
        viewToChangeVisibility.setVisibility(mustBeVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts from the current alpha rather than from 0 or 1, so a fade cut off midway resumes from
     * where it stopped. Example: at alpha 0.5, showing animates 0.5 to 1 over the full 500 ms. The
     * animator is returned unstarted so callers can add listeners.
     */
    public static ObjectAnimator getDefaultAlphaAnimator(final View viewToChangeVisibility, final boolean mustBeVisible) {
        final float currentAlpha = viewToChangeVisibility.getAlpha();
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewToChangeVisibility, "alpha",
                currentAlpha, mustBeVisible ? SOLID_VIEW_ALPHA : TRANSPARENT_VIEW_ALPHA);
        alphaAnimator.setDuration(DEFAULT_ANIMATIONS_DURATION);
        return alphaAnimator;
    }

    public static void setViewVisibilityImmediately(final View viewToChangeVisibility, final boolean mustBeVisible) {
        viewToChangeVisibility.setVisibility(mustBeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setViewAlphaImmediately(final View viewToChangeAlpha, final boolean mustBeVisible) {
        viewToChangeAlpha.setAlpha(mustBeVisible ? SOLID_VIEW_ALPHA : TRANSPARENT_VIEW_ALPHA);
    }

    public static void setViewAlphaImmediately(final View viewToChangeAlpha, final int visibility) {
        // INVISIBLE and GONE both count as not visible here.
        setViewAlphaImmediately(viewToChangeAlpha, visibility == View.VISIBLE);
    }

    public static void setViewAlphaAnimated(final View viewToChangeVisibility, final boolean mustBeVisible) {
        getDefaultAlphaAnimator(viewToChangeVisibility, mustBeVisible).start();
    }

    public static void setViewAlphaAnimated(final View viewToChangeVisibility, final int visibility) {
        setViewAlphaAnimated(viewToChangeVisibility, visibility == View.VISIBLE);
    }

    public static void setViewAlphaAndVisibilityAnimated(final View viewToChangeVisibility, final boolean mustBeVisible) {
        // The view is made VISIBLE before the fade only when its alpha is exactly 0; otherwise the
        // visibility changes only when the animation ends.
        if (viewToChangeVisibility.getAlpha() == TRANSPARENT_VIEW_ALPHA && mustBeVisible) {
            viewToChangeVisibility.setVisibility(View.VISIBLE);
        }
        ObjectAnimator alphaAnimator = getDefaultAlphaAnimator(viewToChangeVisibility, mustBeVisible);
        alphaAnimator.addListener(new AnimatorListenerStub() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // A finished fade-out leaves the view GONE, so it stops taking touches and layout
                // space.
                setViewVisibility(viewToChangeVisibility, mustBeVisible);
            }
        });

        alphaAnimator.start();
    }

    public static void setViewAlphaAndVisibilityAnimated(final View viewToChangeVisibility, final int visibility) {
        setViewAlphaAndVisibilityAnimated(viewToChangeVisibility, visibility == View.VISIBLE);
    }

    /**
     * Aligning all four edges to the target makes the overlay match its bounds despite
     * WRAP_CONTENT. The target needs an id and must sit in the same RelativeLayout as the overlay,
     * or the rules have nothing to resolve against.
     */
    public static RelativeLayout.LayoutParams getLayoutParamsForOverlay(final View viewToBeOverlayed) {
        int overlayedViewId = viewToBeOverlayed.getId();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, overlayedViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, overlayedViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, overlayedViewId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, overlayedViewId);

        return layoutParams;
    }

    public static void setBackgroundChecked(final View view, final Drawable drawable) {
        // setBackground exists only from API 16 (JELLY_BEAN); older versions need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void changeDrawableAnimated(final View viewToChangeDrawable, final Drawable newDrawable) {
        // Always resolves to the View overload below, even for an ImageView, because the parameter
        // type is View, so this changes the background, not the image.
        changeDrawableAnimated(viewToChangeDrawable, newDrawable, TRANSITION_DURATION);
    }

    public static void changeDrawableAnimated(final View viewToChangeDrawable, final Drawable newDrawable, final int transitionDuration) {
        Drawable oldBackground = viewToChangeDrawable.getBackground();

        if (oldBackground instanceof TransitionDrawable) {
            // Layer 1 is the target of a previous transition, so rapid repeated calls start from
            // the latest drawable instead of nesting transitions.
            oldBackground = ((TransitionDrawable) oldBackground).getDrawable(1);
        }

        if (oldBackground == null) {
            // A missing background becomes a transparent ColorDrawable so the new drawable fades
            // in from nothing.
            oldBackground = new ColorDrawable();
        }

        Drawable[] backgrounds = new Drawable[]{oldBackground, newDrawable};
        TransitionDrawable transitionDrawable = new TransitionDrawable(backgrounds);

        setBackgroundChecked(viewToChangeDrawable, transitionDrawable);
        transitionDrawable.startTransition(transitionDuration);
    }

    public static void changeDrawableAnimated(final ImageView viewToChangeDrawable, final Drawable newDrawable, final int transitionDuration) {
        Drawable oldDrawable = viewToChangeDrawable.getDrawable();

        if (oldDrawable instanceof TransitionDrawable) {
            oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(1);
        }

        // Unlike the background version, a null current drawable is placed into the layers
        // unchanged.
        Drawable[] backgrounds = new Drawable[]{oldDrawable, newDrawable};
        TransitionDrawable transitionDrawable = new TransitionDrawable(backgrounds);

        viewToChangeDrawable.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(transitionDuration);
    }

    /**
     * Clears only the direct children and the group itself; deeper descendants keep their
     * animations.
     */
    public static void clearViewGroupAndChildrenAnimations(ViewGroup viewGroup) {
        int viewGroupChildCount = viewGroup.getChildCount();
        if (viewGroupChildCount > 0) {
            for (int i = 0; i < viewGroupChildCount; ++i) {
                viewGroup.getChildAt(i).clearAnimation();
            }
        }
        viewGroup.clearAnimation();
    }

    public static void initHidingKeyboardOnTouch(final View view, final IKeyboardManagerExtended keyboardManager) {
        initHidingKeyboardOnTouch(view, Collections.<Integer>emptySet(), keyboardManager);
    }

    public static void initHidingKeyboardOnTouch(final View view, final Set<Integer> excludedViewsIds, final IKeyboardManagerExtended keyboardManager) {
        // An excluded id skips the view and its whole subtree, because the recursion below sits
        // inside this check.
        if (view != null && !excludedViewsIds.contains(view.getId())) {
            // Set up touch listener for non-text box views to hide keyboard.
            if (!(view instanceof EditText)) {
                // Any touch listener already set on the view is replaced. Returning false lets the
                // touch carry on to the view's own handling, so buttons still work after the
                // keyboard is hidden.
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        keyboardManager.hideKeyboard();
                        keyboardManager.clearFocus();
                        return false;
                    }

                });
            }

            // If a layout container, iterate over children
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View innerView = viewGroup.getChildAt(i);
                    initHidingKeyboardOnTouch(innerView, excludedViewsIds, keyboardManager);
                }
            }
        }
    }

    /**
     * A null-tolerant form of setViewVisibility that also uses GONE for hidden.
     */
    public static void setVisibility(final View view, final boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
