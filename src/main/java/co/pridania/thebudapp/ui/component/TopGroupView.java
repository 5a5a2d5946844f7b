/*
 * Drives the header of a group call screen: it inflates its layout, wires its buttons to a
 * HeaderActionsListener and the SDK proxy, and shows or hides its children according to the
 * visibility tables in InternalState. Callers push updates through setGroupAndState. That method
 * maps a Group.ConnectionState to an InternalState and applies it through initAccordingToState,
 * which then calls morphControlsMenu to choose between a tip text, the call timer and the loading
 * indicator. stretchOrCollapse either makes the view fill its parent or animates it back to its
 * normal height; the GlobalAnimationListener must be set before it is called. Outside timers feed
 * onTempDisconnectTimerTick and onConnectedTimeTimerTick, and shared video plays once both a
 * renderer and an EGL context exist. mSdkGroup, mCurrentState and mConnectedTimeCounterActive are
 * shared state that most methods read.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.api.interfaces.OnMicStateChangedListener;
import co.pridania.thebudapp.customized.animation.AVLoadingIndicatorView;
import co.pridania.thebudapp.customized.onboarding.ToolTip;
import co.pridania.thebudapp.customized.onboarding.ToolTipRelativeLayout;
import co.pridania.thebudapp.customized.onboarding.ToolTipView;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.manager.PreferenceManager;
import co.pridania.thebudapp.ui.activity.ShareMediaActivity;
import co.pridania.thebudapp.ui.adapter.GroupsAdapter;
import co.pridania.thebudapp.ui.interfaces.IKeyboardManager;
import co.pridania.thebudapp.ui.interfaces.UserMenuListener;
import co.pridania.thebudapp.ui.utils.BlockingClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.DoubleClickBlockingClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.OnClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.VisibilityBlockingClickListenerDecorator;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;
import co.pridania.thebudapp.util.stub.AnimatorListenerStub;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;

import javax.annotation.Nullable;

import org.webrtc.EglBase;
import org.webrtc.EglBase14;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

public class TopGroupView extends RelativeLayout implements UserMenuListener, IKeyboardManager, OnMicStateChangedListener {
    /**
     * Used while the elapsed call time is under one hour and shows only minutes and seconds; for
     * example, 754000 ms formats as 12:34.
     */
    private static final SimpleDateFormat CONNECTED_TIME_FORMATTER_NO_HOURS = new SimpleDateFormat("mm:ss");
    /**
     * Chosen once the UTC hour of the elapsed time is above zero; for example, 3723000 ms formats
     * as 01:02:03.
     */
    private static final SimpleDateFormat CONNECTED_TIME_FORMATTER_WITH_HOURS = new SimpleDateFormat("HH:mm:ss");
    /**
     * Duration in milliseconds of both the height animation and the logo-margin animation when the
     * view collapses.
     */
    public static final int COLLAPSE_ANIMATION_DURATION = 500;
    /**
     * Milliseconds after which the first-call tooltip is removed again from the tooltip container.
     */
    private static final int DISMISS_SUCCESSFUL_CALL_HINT_DELAY = 4000;
    private IKeyboardManager mKeyboardManager;
    private ImageView mBackgroundImage;
    private View mLogo;
    private View mOverlay;
    private AvatarsAndUserMenu mAvatarsAndUserMenu;
    private TextView mTemporaryStateTextUpper;
    private TextView mTemporaryStateTextLower;
    private TextView mConnectedTimeCounterText;
    private ImageButton mMuteButton;
    private ImageButton mMoreUpButton;
    private TextView mTitleText;
    private View mControlsDim;
    private TextView mMediaShareStatusText;
    private GLSurfaceView mSharedVideoView;
    private ImageSharingView mImageSharingView;
    private GlobalAnimationListener mGlobalAnimationListener;
    private ProgressBar mControlsProgressBar;
    private TextView mControlsTipText;
    private ImageButton mMediaControlsButton;
    private ImageButton mLeaveButton;
    private ImageButton mDrawerButton;
    private ImageButton mMediaSpeakerButton;
    private View mLeaveButtonBackground;
    private HeaderActionsListener mHeaderActionsListener;
    private UserMenuListener mUserMenuListener;
    /**
     * Set by setGroupAndState and replaced with SdkGroup.SILENCE on DISCONNECTED or DISCONNECTING.
     * The click handlers, initAccordingToState and morphControlsMenu dereference it without null
     * checks, so it must be set before any of them runs.
     */
    private SdkGroup mSdkGroup;
    /**
     * Becomes true on the first onConnectedTimeTimerTick and is reset on disconnect and on a group
     * change. While it is false and the stored connection state is not CONNECTED,
     * morphControlsMenu shows a calling or connecting tip instead of the timer.
     */
    private boolean mConnectedTimeCounterActive;
    /**
     * Optional host for the onboarding tooltips, injected through setToolTipContainer; each use of
     * it is null-checked.
     */
    private ToolTipRelativeLayout mToolTipContainer;
    /**
     * Created lazily by initToolTips together with mFirstCallToolTipView, both anchored to
     * mControlsDim; refreshTipsAndContainerVisibility decides which of the two stays attached.
     */
    private ToolTipView mFirstConnectToolTipView;
    private ToolTipView mFirstCallToolTipView;
    /**
     * Created by initSharedVideoRenderer. The EGL context below is filled in later by that
     * renderer's ready callback, and playSharedVideo passes both to the SDK.
     */
    private VideoRenderer.Callbacks mSharedVideoRenderer;
    private EglBase.Context mSharedVideoEglContext;
    private AVLoadingIndicatorView mAvLoading;


    public void setToolTipContainer(ToolTipRelativeLayout mToolTipContainer) {
        this.mToolTipContainer = mToolTipContainer;
    }

    public SdkGroup getSdkGroup() {
        return mSdkGroup;
    }

    /**
     * Invoked by stretchOrCollapse when the requested mode equals the current one, and at the end
     * of the collapse animation; stretching from the normal size does not invoke it.
     */
    public interface GlobalAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Actions the header forwards to its host. The button handlers in init call this listener
     * without a null check, so it must be set before the buttons can be tapped.
     */
    public interface HeaderActionsListener {
        void onDrawerButtonClicked();

        void onImageShareButtonClicked();

        void onExpandButtonClicked();

        void onStartMediaShareButtonClicked();

        boolean onLeaveButtonClicked();

        void onPlusBudClicked(GroupId groupId);

        void onManageButtonClicked();
    }

    /**
     * Starts as NONE so that init can tell this is the first initialization and restore the saved
     * group and state.
     */
    private InternalState mCurrentState = InternalState.NONE;
    private Logger mLogger = new Logger(this);
    /**
     * Normal height comes from a dimension resource in init; the stretched height is measured
     * after a layout pass or read from getHeight just before collapsing.
     */
    private int mNormalHeight;
    private int mStretchedHeight;
    private boolean mIsStretched = false;
    /**
     * Logo top margins: the normal margin comes from resources, and the stretched margin is
     * measured once the logo has been laid out while centered.
     */
    private int mNormalLogoMargin;
    private int mStretchedLogoMargin;
    /**
     * Last transition reason that was passed in. The two-argument setGroupAndState reuses it, and
     * both temporary-state texts use it to pick the phone-call-on-hold wording.
     */
    private Group.ConnectionStateTransitionReason mTransitionReason;
    /**
     * True after switching to a new group and false after a disconnect; it controls whether the
     * controls tip, the progress bar and the loading indicator may be shown.
     */
    private boolean mShowConnectionStateTip = false;

    public TopGroupView(Context context) {
        this(context, null);
    }

    public TopGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * When the mode is unchanged, it only reports completion. Otherwise it toggles child
     * visibility, changes the layout height and logo centering, and on collapse also runs two 500
     * ms animators, fading the DISCONNECTED layout in after 250 ms.
     */
    public void stretchOrCollapse(final boolean shouldBeStretched) {
        if (mIsStretched == shouldBeStretched) {
            mGlobalAnimationListener.onAnimationEnd();
        } else {
            // Records the actual current height before collapsing, so the height animation starts
            // from the real stretched size even if the layout listener measured a different one.
            if (mIsStretched) {
                mStretchedHeight = getHeight();
            }

            // Collapsing hides these children at once, at zero alpha, so that the later animated
            // state change can fade them back in instead of showing them at full opacity
            // mid-animation.
            if (!shouldBeStretched) {
                ViewUtils.setViewAlphaImmediately(mOverlay, false);
                ViewUtils.setViewAlphaImmediately(mTitleText, false);
                ViewUtils.setViewAlphaImmediately(mAvatarsAndUserMenu, false);
                ViewUtils.setViewAlphaImmediately(mTemporaryStateTextUpper, false);
                ViewUtils.setViewAlphaImmediately(mTemporaryStateTextLower, false);
                ViewUtils.setViewAlphaImmediately(mMuteButton, false);
                ViewUtils.setViewAlphaImmediately(mDrawerButton, false);
                ViewUtils.setViewAlphaImmediately(mControlsDim, false);
                if (mToolTipContainer != null) {
                    ViewUtils.setViewAlphaImmediately(mToolTipContainer, false);
                }
                ViewUtils.setViewAlphaImmediately(mLeaveButton, false);
                ViewUtils.setViewAlphaImmediately(mLeaveButtonBackground, false);


                // The parent must be a RelativeLayout because the params are cast. Each animation
                // frame writes the interpolated height back, going from mStretchedHeight down to
                // mNormalHeight.
                final RelativeLayout.LayoutParams selfLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                ValueAnimator layoutAnimator = ValueAnimator.ofInt(mStretchedHeight, mNormalHeight);
                layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        selfLayoutParams.height = (Integer) animation.getAnimatedValue();
                        setLayoutParams(selfLayoutParams);
                    }
                });
                layoutAnimator.setDuration(COLLAPSE_ANIMATION_DURATION);
                layoutAnimator.addListener(new AnimatorListenerStub() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Builds the tooltips after the collapse if either one is still missing; a
                        // container is needed, since initToolTips adds the views into it.
                        if (mToolTipContainer != null && (mFirstConnectToolTipView == null || mFirstCallToolTipView == null)) {
                            initToolTips();
                        }

                        mGlobalAnimationListener.onAnimationEnd();
                    }
                });

                // Animates the logo top margin from the measured stretched value back to the
                // normal one, in step with the height animation.
                final RelativeLayout.LayoutParams logoLayoutParams = (RelativeLayout.LayoutParams) mLogo.getLayoutParams();
                ValueAnimator logoAnimator = ValueAnimator.ofInt(mStretchedLogoMargin, mNormalLogoMargin);
                logoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        logoLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
                        mLogo.setLayoutParams(logoLayoutParams);
                    }
                });
                logoAnimator.setDuration(COLLAPSE_ANIMATION_DURATION);

                layoutAnimator.start();
                logoAnimator.start();

                // Halfway through the 500 ms collapse, the DISCONNECTED layout is applied with
                // forced=true so the logo and buttons fade in. This also sets mCurrentState to
                // DISCONNECTED whatever the real connection state is.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAccordingToState(InternalState.DISCONNECTED, true);
                    }
                }, 250);
            }

            // In both directions these children are visible only when not stretched. The tooltip
            // container additionally needs a hint type other than NO_TIP.
            ViewUtils.setViewVisibilityImmediately(mOverlay, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mTitleText, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mAvatarsAndUserMenu, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mTemporaryStateTextUpper, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mTemporaryStateTextLower, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mMuteButton, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mDrawerButton, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mControlsDim, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mMediaSpeakerButton, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mMoreUpButton, !shouldBeStretched);
            if (mToolTipContainer != null) {
                ViewUtils.setViewVisibilityImmediately(mToolTipContainer,
                        !shouldBeStretched && App.preferenceManager.getCurrentHintType() != PreferenceManager.HintType.NO_TIP);
            }
            ViewUtils.setViewVisibilityImmediately(mLeaveButton, !shouldBeStretched);
            ViewUtils.setViewVisibilityImmediately(mLeaveButtonBackground, !shouldBeStretched);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mLogo.getLayoutParams();

            // Stretching registers one-shot layout listeners that record the stretched height and
            // logo margin after the next layout pass. Each removes itself, so later layouts do not
            // overwrite the values the collapse animation starts from.
            if (shouldBeStretched) {
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        mStretchedHeight = bottom - top;
                        removeOnLayoutChangeListener(this);

                        mLogger.d(String.format("self is %d to %d", mNormalHeight, mStretchedHeight));
                    }
                });
                mLogo.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The margin is the logo's top minus this view's top and the status bar
                        // height; for example, 900 - 0 - 72 gives 828, the value logoAnimator
                        // later starts from.
                        mStretchedLogoMargin = top - getTop() - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
                        mLogo.removeOnLayoutChangeListener(this);
                        mLogger.d(String.format("logo is %d to %d", mNormalLogoMargin, mStretchedLogoMargin));

                    }
                });

                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // removeRule exists only from API 17, so addRule is guarded too to keep the pair
                // consistent; on older devices the logo keeps its normal position in both modes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    logoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                }

                // Sets the normal height at once; during a collapse, the animator started above
                // overrides this on every frame and ends at the same mNormalHeight.
                layoutParams.height = mNormalHeight;
            }

            requestLayout();

            // The flag changes immediately, not when the animation ends, so a repeated call with
            // the same value reports completion right away.
            mIsStretched = shouldBeStretched;

        }
    }

    /**
     * Builds both onboarding tooltips anchored to mControlsDim through the container's
     * showToolTipForView. mToolTipContainer must be non-null, and
     * refreshTipsAndContainerVisibility later keeps at most one of them attached.
     */
    private void initToolTips() {
        ToolTip hint = Utils.getTooltip(getContext(), R.string.first_connect_hint);
        mFirstConnectToolTipView = mToolTipContainer.showToolTipForView(hint, mControlsDim);

        hint = Utils.getTooltip(getContext(), R.string.first_call_hint);
        mFirstCallToolTipView = mToolTipContainer.showToolTipForView(hint, mControlsDim);
    }

    @Override
    public void onUserMenuStateChanged(@Nullable User user) {
        // The title shows the selected user's display name while the user menu is open and the
        // group name when it closes with null, then the change is passed on to the outer listener.
        mTitleText.setText(user == null ? mSdkGroup.getGroup().getName() : user.getDisplayName());

        if (mUserMenuListener != null) {
            mUserMenuListener.onUserMenuStateChanged(user);
        }
    }

    @Override
    public void onSendMessageStateChanged(boolean isOpened) {
        if (mUserMenuListener != null) {
            mUserMenuListener.onSendMessageStateChanged(isOpened);
        }
    }

    /**
     * Both keyboard calls delegate to the manager set through setKeyboardManager, which must be
     * set before they are used.
     */
    @Override
    public void showKeyboard(EditText editText) {
        mKeyboardManager.showKeyboard(editText);
    }

    @Override
    public void hideKeyboard() {
        mKeyboardManager.hideKeyboard();
    }

    /**
     * The isOn argument is ignored; refreshMicState reads the current mic state from
     * App.stateManager.
     */
    @Override
    public void onMicStateChanged(boolean isOn) {
        refreshMicState();
    }

    public void setKeyboardManager(IKeyboardManager keyboardManager) {
        this.mKeyboardManager = keyboardManager;
    }

    /**
     * Keeps whichever transition reason the three-argument variant stored last.
     */
    public void setGroupAndState(SdkGroup group, Group.ConnectionState state) {
        setGroupAndState(group, state, mTransitionReason);
    }

    /**
     * Applies a group and a connection state. A disconnect resets the view to SILENCE and hides
     * media; otherwise it adopts the group, updates the title, tips, image sharing and shared
     * video, and in both cases maps the state to an InternalState and applies it without animation
     * for the six main controls.
     */
    public void setGroupAndState(SdkGroup group, Group.ConnectionState state, Group.ConnectionStateTransitionReason transitionReason) {
        // Both disconnected states clear the title, tip flag and timer flag, and hide all
        // shared-media views. The tip and status-text calls are skipped in the layout editor,
        // where App state is unavailable.
        if (state == Group.ConnectionState.DISCONNECTED || state == Group.ConnectionState.DISCONNECTING) {
            mSdkGroup = SdkGroup.SILENCE;
            mShowConnectionStateTip = false;
            mConnectedTimeCounterActive = false;
            mTitleText.setText("");
            if (!isInEditMode()) {
                refreshTipsAndContainerVisibility();
                mMediaShareStatusText.setVisibility(GONE);
            }
            mSharedVideoView.setVisibility(GONE);
            mImageSharingView.setVisibility(GONE);
        } else {
            // On the first group, or when the group id changes, this resets the timer text to zero
            // and clears the tip text. A state update for the same group skips this, so a running
            // timer keeps its text.
            if (mSdkGroup == null || !group.getGroup().getGroupId().equals(mSdkGroup.getGroup().getGroupId())) {
                mShowConnectionStateTip = true;
                refreshMicState();
                refreshSpeakerState();
                mConnectedTimeCounterActive = false;
                mControlsTipText.setText("");
                mConnectedTimeCounterText.setText(R.string.zero_timer);
            }
            mSdkGroup = group;
            mAvatarsAndUserMenu.setSdkGroup(mSdkGroup);

            mTitleText.setText(mSdkGroup.getGroup().getName());
            if (!isInEditMode()) {
                refreshTipsAndContainerVisibility();
                refreshMediaPauseTextVisibility();
                GroupsAdapter.initImageSharingView(getContext(), mSdkGroup, mImageSharingView);

                // Video counts as running only if it is running or paused and not paused; a paused
                // video goes to the cancel branch below and shows the pause text instead.
                boolean hasRunningSharedVideo = mSdkGroup.hasRunningOrPausedSharedVideo() && !mSdkGroup.getSharedMediaInfo().isPaused();
                if (hasRunningSharedVideo) {
                    // With no renderer yet, one is created and playback starts from its ready
                    // callback. With a renderer but no EGL context on a device that supports
                    // EGL14, nothing happens and the pending callback plays. Otherwise the view is
                    // shown and playback starts now.
                    if (mSharedVideoRenderer == null || (mSharedVideoEglContext == null && EglBase14.isEGL14Supported())) {
                        if (mSharedVideoRenderer == null) {
                            initSharedVideoRenderer();
                        }
                    } else {
                        mSharedVideoView.setVisibility(VISIBLE);

                        playSharedVideo();
                    }

                } else {
                    // Without running video, playback is cancelled and the view hidden, even when
                    // nothing was playing.
                    getSdkProxy().cancelPlayingSharedVideo(mSdkGroup.getSharedMediaInfo(), mSdkGroup.getGroup().getGroupId());
                    mSharedVideoView.setVisibility(GONE);
                }
            }
        }
        mTransitionReason = transitionReason;

        // During TEMPORARY_RECONNECTING the lower text is set once here; during
        // TEMPORARY_DISCONNECTED it is rewritten on each onTempDisconnectTimerTick.
        if (state == Group.ConnectionState.TEMPORARY_RECONNECTING) {
            mTemporaryStateTextLower.setText(mTransitionReason == Group.ConnectionStateTransitionReason.PHONE_CALL_INTERRUPTION ?
                    R.string.temporary_reconnect_call_on_hold_text : R.string.temporary_reconnect_text);
        }

        mLogger.d("setting state " + state);
        // getInternalStateForConnectionState throws IllegalArgumentException for any state it does
        // not list.
        initAccordingToState(getInternalStateForConnectionState(state));
    }

    private void refreshMediaPauseTextVisibility() {
        // The pause text is shown only when a shared video exists and is paused.
        boolean isPaused = mSdkGroup.hasRunningOrPausedSharedVideo() && mSdkGroup.getSharedMediaInfo().isPaused();
        ViewUtils.setViewVisibility(mMediaShareStatusText, isPaused);
    }

    public void setmGlobalAnimationListener(GlobalAnimationListener mGlobalAnimationListener) {
        this.mGlobalAnimationListener = mGlobalAnimationListener;
    }

    /**
     * Makes the container visible unless the hint type is NO_TIP. For types other than
     * FIRST_CONNECT and FIRST_CALL it removes both tooltips; otherwise it keeps exactly the
     * matching one attached. The indexOfChild check stops repeated refreshes from re-adding a view
     * or re-scheduling its removal.
     */
    public void refreshTipsAndContainerVisibility() {
        PreferenceManager.HintType hintType = App.preferenceManager.getCurrentHintType();
        boolean shouldContainerBeVisible = hintType != PreferenceManager.HintType.NO_TIP;
        if (mToolTipContainer != null) {
            if (mFirstConnectToolTipView == null || mFirstCallToolTipView == null) {
                initToolTips();
            }

            ViewUtils.setViewVisibility(mToolTipContainer, shouldContainerBeVisible);
            if (hintType != PreferenceManager.HintType.FIRST_CONNECT && hintType != PreferenceManager.HintType.FIRST_CALL) {
                if (mFirstConnectToolTipView != null) {
                    mToolTipContainer.removeView(mFirstConnectToolTipView);
                }
                if (mFirstCallToolTipView != null) {
                    mToolTipContainer.removeView(mFirstCallToolTipView);
                }
            } else {
                if (hintType == PreferenceManager.HintType.FIRST_CONNECT) {
                    if (mToolTipContainer.indexOfChild(mFirstConnectToolTipView) == -1) {
                        mToolTipContainer.removeAllViews();
                        mToolTipContainer.addToolTipView(mFirstConnectToolTipView);
                    }
                } else {
                    if (mToolTipContainer.indexOfChild(mFirstCallToolTipView) == -1) {
                        mToolTipContainer.removeAllViews();
                        mToolTipContainer.addToolTipView(mFirstCallToolTipView);
                        // The first-call hint disappears by itself 4000 ms after it is attached,
                        // even if the hint type in preferences is still FIRST_CALL.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mToolTipContainer.removeView(mFirstCallToolTipView);
                            }
                        }, DISMISS_SUCCESSFUL_CALL_HINT_DELAY);

                    }
                }
            }
        }
    }

    public void setLogoClickListener(OnClickListener clickListener) {
        // Clicks on the logo are dropped silently while the view's height differs from
        // mNormalHeight, that is, while stretched or during the collapse animation.
        BlockingClickListenerDecorator blockingClickListener = new BlockingClickListenerDecorator(clickListener) {
            @Override
            protected boolean isBlocked(View view) {
                return TopGroupView.this.getLayoutParams().height != mNormalHeight;
            }

            @Override
            protected void onBlocked(View view) {

            }
        };
        mLogo.setOnClickListener(blockingClickListener);
    }

    /**
     * Builds "<before> N <after>", where N is the whole number of remaining seconds in bold,
     * truncated by integer division; for example, 4999 ms shows 4.
     */
    public void onTempDisconnectTimerTick(long remainingMs) {
        SpannableString secondsString = new SpannableString("" + remainingMs / 1000);
        secondsString.setSpan(new StyleSpan(Typeface.BOLD), 0, secondsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The wording before the count depends on whether the last transition came from a phone
        // call interruption.
        int beforeCountStringId = mTransitionReason == Group.ConnectionStateTransitionReason.PHONE_CALL_INTERRUPTION ?
                R.string.temporary_disconnect_call_on_hold_text_before_count : R.string.temporary_disconnect_text_before_count;
        String beforeCount = getResources().getString(beforeCountStringId);
        String afterCount = getResources().getString(R.string.temporary_disconnect_text_after_count);

        SpannableStringBuilder result = new SpannableStringBuilder().append(beforeCount)
                .append(" ")
                .append(secondsString)
                .append(" ")
                .append(afterCount);

        mTemporaryStateTextLower.setText(result);
    }

    /**
     * Formats elapsed milliseconds as a clock time and posts the text to the view's UI thread, so
     * ticks may arrive on another thread. It also marks the timer as active, which switches
     * morphControlsMenu from the connecting tip to the timer.
     */
    public void onConnectedTimeTimerTick(long timeMs) {
        mConnectedTimeCounterActive = true;
        // A zero-offset zone makes the calendar fields equal the elapsed hours, minutes and
        // seconds; for 3723000 ms, HOUR_OF_DAY is 1, so the format with hours is chosen.
        Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, "UTC"));
        calendar.setTimeInMillis(timeMs);

        SimpleDateFormat formatter = calendar.get(Calendar.HOUR_OF_DAY) > 0 ?
                CONNECTED_TIME_FORMATTER_WITH_HOURS : CONNECTED_TIME_FORMATTER_NO_HOURS;

        // The shared formatter gets the same zero-offset zone, otherwise the device's local offset
        // would shift the hour shown.
        formatter.setTimeZone(calendar.getTimeZone());
        final String milliseconds = formatter.format(calendar.getTime());

        mConnectedTimeCounterText.post(new Runnable() {
            @Override
            public void run() {
                mConnectedTimeCounterText.setText(milliseconds);
            }
        });
    }

    public void setHeaderActionsListener(HeaderActionsListener mHeaderActionsListener) {
        this.mHeaderActionsListener = mHeaderActionsListener;
    }

    private void init() {
        inflate(getContext(), R.layout.top_group_view, this);

        // Only the normal height and logo margin are known up front; the stretched values are
        // measured in stretchOrCollapse.
        mNormalHeight = getResources().getDimensionPixelSize(R.dimen.top_group_height);
        mNormalLogoMargin = getResources().getDimensionPixelSize(R.dimen.common_margin_top_for_controls_excluding_padding);

        mBackgroundImage = (ImageView) findViewById(R.id.background_image);
        mSharedVideoView = (GLSurfaceView) findViewById(R.id.shared_video_view);
        mImageSharingView = (ImageSharingView) findViewById(R.id.image_sharing_view);
        mLogo = findViewById(R.id.header_logo);
        mOverlay = findViewById(R.id.header_overlay);
        mAvatarsAndUserMenu = (AvatarsAndUserMenu) findViewById(R.id.avatars_and_user_menu);
        mTemporaryStateTextUpper = (TextView) findViewById(R.id.header_temporary_text_upper);
        mTemporaryStateTextLower = (TextView) findViewById(R.id.header_temporary_text_lower);
        mConnectedTimeCounterText = (TextView) findViewById(R.id.header_connected_time_counter);
        mMuteButton = (ImageButton) findViewById(R.id.header_mute_button);
        mMoreUpButton = (ImageButton) findViewById(R.id.media_more_button);
        mTitleText = (TextView) findViewById(R.id.header_title_text);
        mControlsDim = findViewById(R.id.header_controls_dim);
        mControlsTipText = (TextView) findViewById(R.id.header_controls_layout_tip);
        mAvLoading = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        mControlsProgressBar = (ProgressBar) findViewById(R.id.header_controls_layout_progress_bar);
        // Tints the indeterminate spinner opaque white.
        mControlsProgressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        mMediaShareStatusText = (TextView) findViewById(R.id.media_share_status_text);
        mLeaveButton = (ImageButton) findViewById(R.id.leave_button);
        mLeaveButtonBackground = findViewById(R.id.leave_button_background);
        mDrawerButton = (ImageButton) findViewById(R.id.drawer_button);
        mMediaControlsButton = (ImageButton) findViewById(R.id.media_controls_button);
        mMediaSpeakerButton = (ImageButton) findViewById(R.id.media_speaker_button);

        // Toggles the mic through the SDK, then re-reads the state so the button is selected while
        // muted.
        mMuteButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSdkProxy().switchMicEnabledState();
                refreshMicState();
            }
        }));

        mMediaSpeakerButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current speaker state, then refreshes the button
                // from App.stateManager.
                getSdkProxy().setSpeakerModeEnabled(!App.stateManager.isSpeakerEnabled());
                refreshSpeakerState();
            }
        }));

        mMoreUpButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderActionsListener.onPlusBudClicked(mSdkGroup.getGroup().getGroupId());
            }
        }));

        // The leave action is wrapped twice, in a double-click blocker around a visibility
        // blocker, rather than in the default decorator used by the other buttons.
        mLeaveButton.setOnClickListener(new DoubleClickBlockingClickListenerDecorator(new VisibilityBlockingClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderActionsListener.onLeaveButtonClicked();
            }
        })));

        mDrawerButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderActionsListener.onDrawerButtonClicked();
            }
        }));

        // The same button either opens the shared photo or video, or starts a new share when there
        // is none; initAccordingToState switches its icon to match.
        mMediaControlsButton.setOnClickListener(Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isTherePhotoOrVideo = mSdkGroup.hasRunningSharedPhoto() || mSdkGroup.hasRunningOrPausedSharedVideo();
                if (isTherePhotoOrVideo) {
                    mHeaderActionsListener.onExpandButtonClicked();
                } else {
                    mHeaderActionsListener.onStartMediaShareButtonClicked();
                }
            }
        }));

        // first initialization restores the last saved group and connection state
        if (mCurrentState == InternalState.NONE && !isInEditMode()) {
            // Both values are read from preferences. The group's name is dereferenced immediately
            // for the log line, so preferences must hold a group.
            SdkGroup topGroup = App.preferenceManager.getTopGroup();
            Group.ConnectionState connectionState = App.preferenceManager.getConnectionState();
            mLogger.d(String.format("first time view init. Group is %s, connection state is %s", topGroup.getGroup().getName(), connectionState.name()));
            setGroupAndState(topGroup, connectionState);
        }

        // One decorated listener serves both the whole header and the avatar strip. A tap expands
        // shared media only in CONNECTED with a photo or a running or paused video, and does
        // nothing otherwise.
        OnClickListenerDecorator onClickListenerDecorator = Utils.getDefaultClickListenerDecorator(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == InternalState.CONNECTED && (mSdkGroup.hasRunningSharedPhoto() || mSdkGroup.hasRunningOrPausedSharedVideo())) {
                    mHeaderActionsListener.onExpandButtonClicked();
                }
            }
        });

        setOnClickListener(onClickListenerDecorator);
        mAvatarsAndUserMenu.setOnClickListener(onClickListenerDecorator);

        // Sets the initial selected state of the mic and speaker buttons; it is skipped in the
        // layout editor because App.stateManager is not available there.
        if (! isInEditMode()) {
            refreshMicState();
            refreshSpeakerState();
        }
    }

    /**
     * Shows the surface and obtains a renderer. When the live view reports ready, it stores the
     * EGL context and, if video is still running, posts playback to the UI thread.
     */
    private void initSharedVideoRenderer() {
        mSharedVideoView.setVisibility(VISIBLE);
        mSharedVideoRenderer = ShareMediaActivity.initLiveVideoView(mSharedVideoView, new Runnable() {
            @Override
            public void run() {
                mSharedVideoEglContext = VideoRendererGui.getEglBaseContext();
                // Checks hasRunningSharedVideo at callback time, since the group may have changed
                // or the video may have stopped while the renderer was being set up.
                if (mSdkGroup.hasRunningSharedVideo()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            playSharedVideo();
                        }
                    });
                }
            }
        });
    }

    private void playSharedVideo() {
        // Relies on mSharedVideoRenderer being set; the EGL context may still be null when
        // setGroupAndState reaches this without EGL14 support.
        getSdkProxy().playSharedVideo(mSdkGroup.getSharedMediaInfo(), mSdkGroup.getGroup().getGroupId(),
                mSharedVideoRenderer, mSharedVideoEglContext);
    }

    private ISdkProxy getSdkProxy() {
        // Looks the proxy up by name on every call and casts it, so it needs the facade to be
        // registered before any button is used.
        return ((ISdkProxy) Utils.getFacade().retrieveProxy("SdkProxy"));
    }


    public void refreshMicState() {
        // Selected means muted, so the button's selected look reflects the mic being off.
        mMuteButton.setSelected(! App.stateManager.isMicEnabled());
    }

    public void refreshSpeakerState() {
        mMediaSpeakerButton.setSelected(! App.stateManager.isSpeakerEnabled());
    }

    private void initAccordingToState(InternalState state) {
        initAccordingToState(state, false);
    }

    /**
     * With forced, the logo, mute, drawer, media and leave controls fade to the state's values;
     * otherwise they jump there. The remaining children are always animated. The media controls
     * button reuses the drawer button's value.
     */
    private void initAccordingToState(InternalState state, boolean forced) {
        if (forced) {
            ViewUtils.setViewAlphaAnimated(mLogo, state.logoVisibility);
            ViewUtils.setViewAlphaAnimated(mMuteButton, state.muteButtonVisibility);
            ViewUtils.setViewAlphaAnimated(mDrawerButton, state.drawerButtonVisibility);
            ViewUtils.setViewAlphaAnimated(mMediaControlsButton, state.drawerButtonVisibility);
            ViewUtils.setViewAlphaAnimated(mLeaveButton, state.leaveButtonVisibility);
            ViewUtils.setViewAlphaAnimated(mLeaveButtonBackground, state.leaveButtonVisibility);
        } else {
            ViewUtils.setViewAlphaImmediately(mLogo, state.logoVisibility);
            ViewUtils.setViewAlphaImmediately(mMuteButton, state.muteButtonVisibility);
            ViewUtils.setViewAlphaImmediately(mDrawerButton, state.drawerButtonVisibility);
            ViewUtils.setViewAlphaImmediately(mMediaControlsButton, state.drawerButtonVisibility);
            ViewUtils.setViewAlphaImmediately(mLeaveButton, state.leaveButtonVisibility);
            ViewUtils.setViewAlphaImmediately(mLeaveButtonBackground, state.leaveButtonVisibility);
        }

        ViewUtils.setViewAlphaAndVisibilityAnimated(mOverlay, state.overlayVisibility);
        ViewUtils.setViewAlphaAnimated(mTitleText, true);
        // The dim, speaker and more buttons show in every state except DISCONNECTED and
        // TEMPORARY_DISCONNECTED.
        boolean controlsDimShouldBeVisible = state != InternalState.DISCONNECTED && state != InternalState.TEMPORARY_DISCONNECTED;
        ViewUtils.setViewAlphaAnimated(mControlsDim, controlsDimShouldBeVisible);
        ViewUtils.setViewAlphaImmediately(mMediaSpeakerButton, controlsDimShouldBeVisible);
        ViewUtils.setViewAlphaImmediately(mMoreUpButton, controlsDimShouldBeVisible);
        ViewUtils.setViewAlphaAndVisibilityAnimated(mAvatarsAndUserMenu, state.groupAvatarsVisibility);
        ViewUtils.setViewAlphaAnimated(mTemporaryStateTextUpper, state.temporaryTextUpperVisibility);
        ViewUtils.setViewAlphaAnimated(mTemporaryStateTextLower, state.temporaryTextLowerVisibility);
        if (mToolTipContainer != null) {
            ViewUtils.setViewAlphaAnimated(mToolTipContainer, state.tipViewVisibility);
        }

        morphControlsMenu(state);

        // Stored after morphControlsMenu and before the media button logic below, which reads it.
        mCurrentState = state;

        boolean hasMedia = mSdkGroup.hasRunningSharedPhoto() || mSdkGroup.hasRunningOrPausedSharedVideo();
        // The media controls button appears only in CONNECTED and the drawer button in every other
        // state; this overrides the visibility set through alpha above. The icon is expand when
        // media exists and start video otherwise.
        boolean needMediaControlsButton = mCurrentState == InternalState.CONNECTED;
        if (needMediaControlsButton) {
            if (hasMedia) {
                mMediaControlsButton.setImageResource(R.drawable.ic_expand);
            } else {
                mMediaControlsButton.setImageResource(R.drawable.ic_video_white_shadow);
            }
        }

        ViewUtils.setViewVisibility(mMediaControlsButton, needMediaControlsButton);
        ViewUtils.setViewVisibility(mDrawerButton, ! needMediaControlsButton);
    }

    /**
     * Chooses what the controls area shows (tip, timer, progress bar, loading indicator) from the
     * online users, the stored connection state, the mic state and the timer flag.
     */
    private void morphControlsMenu(InternalState state) {
        List<OnlineUserId> onlineUserIds = mSdkGroup.getOnlineUserIds();
        // The user counts as alone with no online users, or with exactly one who is the current
        // user.
        boolean isUserAloneInGroup = onlineUserIds.size() == 0 ||
                (onlineUserIds.size() == 1 && onlineUserIds.get(0).equals(App.preferenceManager.getCurrentUser().getUserId()));

        // Uses the connection state stored in preferences, not the state just passed to
        // setGroupAndState.
        Group.ConnectionState connectionState =  App.preferenceManager.getConnectionState();
        boolean isMicOn = App.stateManager.isMicEnabled();
        boolean isMuted = ! isMicOn;

        int controlsTipResId = 0;
        boolean callingOrConnecting = false;
        // Before the timer starts and while not CONNECTED, the tip reads calling when alone and
        // connecting otherwise. After that it reads muted while the mic is off. A zero id means no
        // tip, so the timer shows; for example, connected, timer running and mic on gives 0.
        if (! mConnectedTimeCounterActive && connectionState != Group.ConnectionState.CONNECTED) {
            callingOrConnecting = true;
            controlsTipResId = isUserAloneInGroup ? R.string.calling : R.string.connecting;
        } else {
            if (isMuted) {
                controlsTipResId = R.string.muted;
            }
        }

        boolean isConnectedTimeCounterUsageNeeded = 0 == controlsTipResId;

        if (isConnectedTimeCounterUsageNeeded) {
            mControlsTipText.setText("");
            mControlsTipText.setVisibility(INVISIBLE);
            mConnectedTimeCounterText.setVisibility(VISIBLE);
        } else {
            mControlsTipText.setText(controlsTipResId);
            mControlsTipText.setVisibility(VISIBLE);
            mConnectedTimeCounterText.setVisibility(INVISIBLE);
        }

        // Both temporary states fade the tip, timer and progress bar out; all other states fade
        // them in.
        boolean shouldShowControlsInNormalState = (connectionState != Group.ConnectionState.TEMPORARY_DISCONNECTED) && (connectionState != Group.ConnectionState.TEMPORARY_RECONNECTING);

        // callingOrConnecting already implies the stored state is not CONNECTED, so the indicator
        // shows exactly when not in a temporary state, with the tip flag set and calling or
        // connecting.
        if (isUserAloneInGroup && shouldShowControlsInNormalState && mShowConnectionStateTip && callingOrConnecting) {
            mAvLoading.setVisibility(VISIBLE);
        } else if (connectionState != Group.ConnectionState.CONNECTED && shouldShowControlsInNormalState && mShowConnectionStateTip && callingOrConnecting) {
            mAvLoading.setVisibility(VISIBLE);
        } else {
            mAvLoading.setVisibility(GONE);
        }

        ViewUtils.setViewAlphaAnimated(mControlsTipText, shouldShowControlsInNormalState);
        ViewUtils.setViewAlphaAnimated(mConnectedTimeCounterText, shouldShowControlsInNormalState);
        ViewUtils.setViewAlphaAnimated(mControlsProgressBar, shouldShowControlsInNormalState);

        // The final visibility is set outright: the tip text follows the tip flag, and the
        // progress bar also needs calling or connecting.
        ViewUtils.setViewVisibilityImmediately(mControlsTipText, mShowConnectionStateTip);
        ViewUtils.setViewVisibilityImmediately(mControlsProgressBar, mShowConnectionStateTip && callingOrConnecting);
    }

    /**
     * Folds the SDK states into four layouts; no connection state maps to NONE or NO_NETWORK here,
     * and unlisted values throw.
     */
    private InternalState getInternalStateForConnectionState(Group.ConnectionState state) {
        switch (state) {
            case DISCONNECTED:
            case DISCONNECTING:
                return InternalState.DISCONNECTED;

            case SERVER_CONNECTING:
            case MEDIA_CONNECTING:
            case DELAYED_CONNECTION:
                return InternalState.CONNECTING;

            case SERVER_CONNECTED:
            case CONNECTED:
                return InternalState.CONNECTED;

            case TEMPORARY_DISCONNECTED:
            case TEMPORARY_RECONNECTING:
                return InternalState.TEMPORARY_DISCONNECTED;

            default:
                throw new IllegalArgumentException("state " + state + " is not supported");
        }
    }

    /**
     * Cross-fades the background image over a default of 250 ms.
     */
    private void changeBackgroundAnimated(Drawable newBackground) {
        changeBackgroundAnimated(newBackground, 250);
    }

    private void changeBackgroundAnimated(Drawable newBackground, int duration) {
        ViewUtils.changeDrawableAnimated(mBackgroundImage, newBackground, duration);
    }

    /**
     * Each constant is a visibility table filled through a Holder in a double-brace initializer
     * and then copied into final fields. NONE fills every field with STUB instead of a View
     * visibility constant.
     */
    private enum InternalState {
        NONE(new Holder() {{
            overlayVisibility = STUB;
            logoVisibility = STUB;
            chartVisibility = STUB;
            overflowButtonVisibility = STUB;
            hintTextVisibility = STUB;
            groupAvatarsVisibility = STUB;
            temporaryTextUpperVisibility = STUB;
            temporaryTextLowerVisibility = STUB;
            muteButtonVisibility = STUB;
            leaveButtonVisibility = STUB;
            drawerButtonVisibility = STUB;
        }}),

        DISCONNECTED(new Holder() {{
            overlayVisibility = INVISIBLE;
            logoVisibility = VISIBLE;
            chartVisibility = INVISIBLE;
            overflowButtonVisibility = INVISIBLE;
            hintTextVisibility = VISIBLE;
            groupAvatarsVisibility = INVISIBLE;
            temporaryTextUpperVisibility = INVISIBLE;
            temporaryTextLowerVisibility = INVISIBLE;
            muteButtonVisibility = VISIBLE;
            leaveButtonVisibility = INVISIBLE;
            drawerButtonVisibility = VISIBLE;
        }}),
        CONNECTING(new Holder() {{
            overlayVisibility = INVISIBLE;
            logoVisibility = INVISIBLE;
            chartVisibility = VISIBLE;
            overflowButtonVisibility = VISIBLE;
            hintTextVisibility = INVISIBLE;
            groupAvatarsVisibility = VISIBLE;
            temporaryTextUpperVisibility = INVISIBLE;
            temporaryTextLowerVisibility = INVISIBLE;
            muteButtonVisibility = VISIBLE;
            leaveButtonVisibility = VISIBLE;
            drawerButtonVisibility = INVISIBLE;
        }}),
        CONNECTED(new Holder() {{
            overlayVisibility = INVISIBLE;
            logoVisibility = INVISIBLE;
            chartVisibility = VISIBLE;
            overflowButtonVisibility = VISIBLE;
            hintTextVisibility = INVISIBLE;
            groupAvatarsVisibility = VISIBLE;
            temporaryTextUpperVisibility = INVISIBLE;
            temporaryTextLowerVisibility = INVISIBLE;
            muteButtonVisibility = VISIBLE;
            leaveButtonVisibility = VISIBLE;
            drawerButtonVisibility = VISIBLE;
        }}),
        TEMPORARY_DISCONNECTED(new Holder() {{
            overlayVisibility = VISIBLE;
            logoVisibility = INVISIBLE;
            chartVisibility = VISIBLE;
            overflowButtonVisibility = INVISIBLE;
            hintTextVisibility = INVISIBLE;
            groupAvatarsVisibility = VISIBLE;
            temporaryTextUpperVisibility = INVISIBLE;
            temporaryTextLowerVisibility = VISIBLE;
            muteButtonVisibility = INVISIBLE;
            leaveButtonVisibility = VISIBLE;
            drawerButtonVisibility = INVISIBLE;
        }}),
        NO_NETWORK(new Holder() {{
            overlayVisibility = VISIBLE;
            logoVisibility = VISIBLE;
            chartVisibility = INVISIBLE;
            overflowButtonVisibility = INVISIBLE;
            hintTextVisibility = INVISIBLE;
            groupAvatarsVisibility = INVISIBLE;
            temporaryTextUpperVisibility = VISIBLE;
            temporaryTextLowerVisibility = INVISIBLE;
            muteButtonVisibility = INVISIBLE;
            leaveButtonVisibility = VISIBLE;
            drawerButtonVisibility = INVISIBLE;
        }});

        /**
         * overflowButtonVisibility is copied into mediaControlsVisibility, and tipViewVisibility
         * is VISIBLE for every constant whatever the holder contains.
         */
        private InternalState(Holder holder) {
            overlayVisibility = holder.overlayVisibility;
            logoVisibility = holder.logoVisibility;
            chartVisibility = holder.chartVisibility;
            mediaControlsVisibility = holder.overflowButtonVisibility;
            hintTextVisibility = holder.hintTextVisibility;
            groupAvatarsVisibility = holder.groupAvatarsVisibility;
            tipViewVisibility = VISIBLE;
            temporaryTextUpperVisibility = holder.temporaryTextUpperVisibility;
            temporaryTextLowerVisibility = holder.temporaryTextLowerVisibility;
            muteButtonVisibility = holder.muteButtonVisibility;
            leaveButtonVisibility = holder.leaveButtonVisibility;
            drawerButtonVisibility = holder.drawerButtonVisibility;
        }

        /**
         * The value -1 marks a field with no real visibility; NONE uses it for all of its fields.
         */
        private static final int STUB = -1;
        public final int overlayVisibility;
        public final int logoVisibility;
        public final int chartVisibility;
        public final int mediaControlsVisibility;
        public final int hintTextVisibility;
        public final int groupAvatarsVisibility;
        public final int tipViewVisibility;
        public final int temporaryTextUpperVisibility;
        public final int temporaryTextLowerVisibility;
        public final int muteButtonVisibility;
        public final int leaveButtonVisibility;
        public final int drawerButtonVisibility;

        /**
         * Mutable scratch holder that lets each constant set its fields by name in an initializer
         * block before the enum's final fields are assigned in the constructor.
         */
        private static class Holder {
            int overlayVisibility;
            int logoVisibility;
            int chartVisibility;
            int overflowButtonVisibility;
            int hintTextVisibility;
            int groupAvatarsVisibility;
            int temporaryTextUpperVisibility;
            int temporaryTextLowerVisibility;
            int muteButtonVisibility;
            int leaveButtonVisibility;
            int drawerButtonVisibility;
        }
    }
}
