/*
 * Live video share toggle: a start button and a stop control made of a ring and a square. The two
 * flip edge-on to swap places, and the ring spins while sharing. setSharing plays the flip,
 * records the new state and asks the VideoActionsListener to start or pause sharing; clicks on the
 * start button and on the ring call it. An optional ActionBlocker can veto a change, and repeating
 * the current state only snaps the views to their resting angles.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.interfaces.ActionBlocker;
import co.pridania.thebudapp.ui.interfaces.VideoActionsListener;
import co.pridania.thebudapp.util.stub.AnimatorListenerStub;

import com.belravan.client.sdk.util.Logger;

public class ShareLiveVideoControls extends FrameLayout {
	private VideoActionsListener mVideoActionsListener;
	private ActionBlocker mActionBlocker;
    private Logger mLogger = new Logger(this);

	private View mStopSharingSquare;
	private View mStopSharingRing;
	private View mStartSharingButton;
	/**
	 * Updated when an animated change starts, not when it ends.
	 */
	private boolean mIsSharing = false;

	public ShareLiveVideoControls(Context context) {
		this(context, null);
	}

	public ShareLiveVideoControls(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareLiveVideoControls(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.share_live_video_button_internals, this);

		mStartSharingButton = findViewById(R.id.start_share_live_video_button);
		mStopSharingSquare = findViewById(R.id.stop_share_live_video_square);
		mStopSharingRing = findViewById(R.id.stop_share_live_video_ring);

		mStartSharingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSharing(true);
			}
		});
		// The ring, not the square, takes the stop click.
		mStopSharingRing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSharing(false);
			}
		});

	}

	/**
	 * Rotation 0 shows a view face-on and 90 turns it edge-on, hiding it. The start button rests
	 * at 0 when not sharing; the ring and square rest at 0 while sharing.
	 */
	public void setSharing(final boolean isSharing) {
        mLogger.d(String.format("setSharing called, was %s, became %s", mIsSharing, isSharing));
		// Same state again: no animation and no listener call, only the resting angles are
		// reapplied.
		if (mIsSharing == isSharing) {
			mStartSharingButton.setRotationX(mIsSharing ? 90 : 0);
			mStartSharingButton.setRotationY(mIsSharing ? 90 : 0);
			mStopSharingRing.setRotationY(mIsSharing ? 0 : 90);
			mStopSharingSquare.setRotationY(mIsSharing ? 0 : 90);
		} else if (mActionBlocker != null && mActionBlocker.isActionBlocked()) {
            mLogger.d(String.format("setSharing called, was %s, will not become %s because is blocked", mIsSharing, isSharing));
		} else {
			// starting values
			float startStopSharingSquareRotationY = mIsSharing ? 0 : 90;
			float startStopSharingRingRotationY = mIsSharing ? 0 : 90;
			float startSharingButtonRotationX = mIsSharing ? 90 : 0;
			float startSharingButtonRotationY = mIsSharing ? 90 : 0;
			// end values
			float endStopSharingSquareRotationY = isSharing ? 0 : 90;
			float endStopSharingRingRotationY = isSharing ? 0 : 90;
			float endSharingButtonRotationX = isSharing ? 90 : 0;
			float endSharingButtonRotationY = isSharing ? 90 : 0;

			ObjectAnimator stopSharingSquareAnimator = ObjectAnimator.ofFloat(mStopSharingSquare, "rotationY", startStopSharingSquareRotationY, endStopSharingSquareRotationY);
			ObjectAnimator stopSharingRingAnimatior = ObjectAnimator.ofFloat(mStopSharingRing, "rotationY", startStopSharingRingRotationY, endStopSharingRingRotationY);
			AnimatorSet stopSharingAnimatorSet = new AnimatorSet();
			stopSharingAnimatorSet.playTogether(stopSharingSquareAnimator, stopSharingRingAnimatior);

			ObjectAnimator startSharingButtonAnimatorX = ObjectAnimator.ofFloat(mStartSharingButton, "rotationX", startSharingButtonRotationX, endSharingButtonRotationX);
			ObjectAnimator startSharingButtonAnimatorY = ObjectAnimator.ofFloat(mStartSharingButton, "rotationY", startSharingButtonRotationY, endSharingButtonRotationY);
			AnimatorSet stopStartSharingAnimatorSet = new AnimatorSet();
			stopStartSharingAnimatorSet.playTogether(startSharingButtonAnimatorX, startSharingButtonAnimatorY);

			final AnimatorSet stateChangeAnimationSet = new AnimatorSet();
			// AnimatorSet applies this to each child, so each of the two phases takes 250 ms,
			// about 500 ms in all.
			final long stateChangeAnimationDuration = 250;
			stateChangeAnimationSet.setDuration(stateChangeAnimationDuration);
			// The visible control flips away first, then the other flips in: the stop parts go
			// before the start button when stopping, and the reverse when starting.
			if (mIsSharing) {
				stateChangeAnimationSet.playSequentially(stopSharingAnimatorSet, stopStartSharingAnimatorSet);
			} else {
				stateChangeAnimationSet.playSequentially(stopStartSharingAnimatorSet, stopSharingAnimatorSet);
			}

			stateChangeAnimationSet.addListener(new AnimatorListenerStub() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The ring's spin is a view Animation separate from the flip. When stopping,
					// it is cleared only after the flip-out has ended.
					if (!isSharing) {
						mStopSharingRing.clearAnimation();
					}
					stateChangeAnimationSet.removeListener(this);
				}
			});
			if (isSharing) {
				mStopSharingRing.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotation));
			}
			stateChangeAnimationSet.start();
			// Set without waiting for the animation, so a call made during the flip compares
			// against the new state.
			mIsSharing = isSharing;
			if (mVideoActionsListener != null) {
				if (mIsSharing) {
					mVideoActionsListener.requestShareLiveVideo();
				} else {
					mVideoActionsListener.requestPauseShare();
				}
			}
		}
	}

	public void setVideoActionsListener(VideoActionsListener videoActionsListener) {
		mVideoActionsListener = videoActionsListener;
	}

    /**
     * Useful in case share button should be locked until some app logic will be finished.
     */
    public void setActionBlocker(ActionBlocker actionBlocker) {
        // setSharing checks this only when the requested state differs from the current one.
        mActionBlocker = actionBlocker;
    }
}
