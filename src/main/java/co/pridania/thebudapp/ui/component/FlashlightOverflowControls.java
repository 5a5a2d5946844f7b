/*
 * Shows a compact flash-mode picker: an overflow button showing the current mode's icon, and three
 * mode buttons that slide out from under it when opened. Tapping the overflow button toggles
 * between open and closed. Tapping a mode button stores that mode, swaps the overflow icon,
 * notifies the listener and then toggles the state. Opening fades the overflow button from alpha 1
 * to 0 while the mode buttons fade in and slide from the button's position to their layout
 * positions; closing reverses this. The overflow button's alpha doubles as the transition
 * indicator, and mOpened holds the target state as soon as a change is requested.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.VisibilityBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;

public class FlashlightOverflowControls extends RelativeLayout {
    /**
     * Whether a transition is running is read back from the overflow button's alpha, so these
     * must be exactly the values the animation ends on.
     */
    private static final int OVERFLOW_BUTTON_ALPHA_WHEN_OPENED = 0;
    private static final int OVERFLOW_BUTTON_ALPHA_WHEN_CLOSED = 1;
    /**
     * Applied during construction outside edit mode; no listener can be set before the constructor
     * finishes, so the listener is never told about this initial mode.
     */
    public static final FlashMode DEFAULT_FLASH_MODE = FlashMode.FLASH_AUTO;

    private FlashlightActionsListener mListener;

    private ImageButton mOverflowButton;

    private ImageButton mOverflowFlashOnButton;
    private ImageButton mOverflowFlashOffButton;
    private ImageButton mOverflowFlashAutoButton;

    private FlashMode mFlashMode;

    /**
     * Target state, set at the start of setState before its animation runs, so it is already true
     * while the buttons are still sliding out.
     */
    private boolean mOpened;

    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    public FlashlightOverflowControls(final Context context) {
        this(context, null);
    }

    public FlashlightOverflowControls(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashlightOverflowControls(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setFlashlightActionsListener(final FlashlightActionsListener listener) {
        mListener = listener;
    }

    private void init() {
        inflate(getContext(), R.layout.flashlight_overflow_controls, this);

        mOverflowButton = (ImageButton) findViewById(R.id.flashlight_overflow_button);

        mOverflowFlashOnButton = (ImageButton) findViewById(R.id.flashlight_overflow_flash_on);
        mOverflowFlashOffButton = (ImageButton) findViewById(R.id.flashlight_overflow_flash_off);
        mOverflowFlashAutoButton = (ImageButton) findViewById(R.id.flashlight_overflow_flash_auto);

        // In the layout editor no click handling is wired and no mode is selected, so mFlashMode
        // stays null there.
        if (!isInEditMode()) {
            mOverflowFlashOffButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Stores and announces the mode first, then toggles the overflow state, which
                    // closes the overflow when it is open.
                    setSelectedMode(FlashMode.FLASH_OFF);
                    toggleState();
                }
            }));

            mOverflowFlashOnButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setSelectedMode(FlashMode.FLASH_ON);
                    toggleState();
                }
            }));

            mOverflowFlashAutoButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    setSelectedMode(FlashMode.FLASH_AUTO);
                    toggleState();
                }
            }));

            // Taps on the overflow button during an animation are ignored, judged by its alpha
            // being neither exactly 0 nor exactly 1.
            OnClickListener toggleStateIfNotInTransitionOnClick = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (!isInTransition()) {
                        toggleState();
                    }
                }
            };

            // When the visibility decorator blocks a tap on the overflow button, the tap goes to
            // the auto-mode button instead, so it selects FLASH_AUTO and toggles.
            VisibilityBlockingClickListenerDecorator clickChildUnderSelfIfInvisible =
                    new VisibilityBlockingClickListenerDecorator(toggleStateIfNotInTransitionOnClick) {
                        @Override
                        protected void onBlocked(final View view) {
                            super.onBlocked(view);
                            mOverflowFlashAutoButton.performClick();
                        }
                    };
            // The double-click decorator gets a 500 ms minimum gap between adjacent clicks, the
            // same length as the state-change animation.
            mOverflowButton.setOnClickListener(new DoubleClickBlockingClickListenerDecorator(clickChildUnderSelfIfInvisible) {
                @Override
                protected int minTimeBetweenAdjacentClicks() {
                    return 500;
                }
            });
            setSelectedMode(DEFAULT_FLASH_MODE);
        }
    }

    private void setSelectedMode(final FlashMode flashMode) {
        // Child i is marked selected only when i equals the mode's ordinal, and the final child is
        // skipped, so the first children must appear in FlashMode order: FLASH_ON, ordinal 1,
        // selects child 1 and deselects the others.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setSelected(i == flashMode.ordinal());
        }
        mOverflowButton.setImageResource(flashMode.drawableResId);

        mFlashMode = flashMode;

        if (mListener != null) {
            mListener.onFlashModeSelected(flashMode);
        }
    }

    public void toggleState() {
        setState(!isOpened());
    }

    /**
     * Does nothing when the requested state equals isOpened(), so repeated calls do not restart
     * the animation.
     */
    public void setState(final boolean mustBeOpened) {
        if (mustBeOpened != isOpened()) {
            mOpened = mustBeOpened;
            // Opening animates alpha from 1 (closed) to |1 - 1| = 0, and closing from 0 to |1 - 0|
            // = 1, so the button lands exactly on one of the two values isInTransition compares
            // against.
            int startAlpha = mustBeOpened ? OVERFLOW_BUTTON_ALPHA_WHEN_CLOSED : OVERFLOW_BUTTON_ALPHA_WHEN_OPENED;
            int endingAlpha = Math.abs(OVERFLOW_BUTTON_ALPHA_WHEN_CLOSED - startAlpha);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mOverflowButton,
                    "alpha", startAlpha, endingAlpha);

            AnimatorSet stateChangeAnimationSet = new AnimatorSet();
            stateChangeAnimationSet.setDuration(500L);
            stateChangeAnimationSet.setInterpolator(new DecelerateInterpolator(2.0F));
            stateChangeAnimationSet.playTogether(alphaAnimator,
                    getOverflowItemsAnimator(mOverflowFlashOnButton, mustBeOpened),
                    getOverflowItemsAnimator(mOverflowFlashOffButton, mustBeOpened),
                    getOverflowItemsAnimator(mOverflowFlashAutoButton, mustBeOpened)
            );
            stateChangeAnimationSet.start();
        }
    }

    private Animator getOverflowItemsAnimator(final View overflowView, final boolean mustBeOpened) {
        // Subtracting the current translation gives the view's layout x, so the offset is measured
        // from where the view rests when open: button x 300 and view layout x 100 give 200.
        float xBetweenViewAndButton = mOverflowButton.getX() - (overflowView.getX() - overflowView.getTranslationX());
        // Opening slides from the offset (200 in that example) to 0; closing slides from 0 to the
        // offset, with the ViewUtils alpha fade running alongside.
        float startTranslationX = mustBeOpened ? xBetweenViewAndButton : 0;//at current state
        float endingTranslationX = xBetweenViewAndButton - startTranslationX;

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(overflowView,
                "translationX", startTranslationX, endingTranslationX);

        ObjectAnimator alphaAnimator = ViewUtils.getDefaultAlphaAnimator(overflowView, mustBeOpened);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, translationXAnimator);
        return animatorSet;
    }

    private boolean isOpened() {
        // The last requested state, including one still animating; edit mode always reports closed.
        return !isInEditMode() && mOpened;
    }

    /**
     * True only while alpha lies strictly between the two end values; before any animation the
     * alpha is 1, so the first tap is accepted.
     */
    private boolean isInTransition() {
        return mOverflowButton.getAlpha() != OVERFLOW_BUTTON_ALPHA_WHEN_OPENED && mOverflowButton.getAlpha() != OVERFLOW_BUTTON_ALPHA_WHEN_CLOSED;
    }

    private void showToast(final CharSequence toastText) {
        Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
    }

    public interface FlashlightActionsListener {
        void onFlashModeSelected(FlashMode flashMode);
    }

    /**
     * Each mode's ordinal is the child index that setSelectedMode marks selected, so reordering
     * the constants changes which button is highlighted.
     */
    public enum FlashMode {
        FLASH_OFF(R.drawable.ic_flash_off_selector, "off"),
        FLASH_ON(R.drawable.ic_flash_on_selector, "on"),
        FLASH_AUTO(R.drawable.ic_flash_auto_selector, "auto");

        public final int drawableResId;
        public final String flashMode;

        FlashMode(final int drawableResId, final String flashMode) {
            this.drawableResId = drawableResId;
            this.flashMode = flashMode;
        }
    }
}
