/*
 * Draws a slide-to-answer control. The user drags the slider handle, and a background view follows
 * the finger by changing its left margin. Releasing far enough or flinging fast enough animates
 * the background to the end of the track and then reports acceptance through CallAcceptedListener.
 * onTouch keeps the gesture state in fields between events: the down position, a VelocityTracker,
 * the swiping flag and a signed slop offset. Up and cancel clear the tracker, the translation, the
 * down position and the flag.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.util.stub.AnimatorListenerStub;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

public class AnswerSlidingButtonView extends RelativeLayout implements View.OnTouchListener {
    private Context mContext;
    private View mBgView;
    private ImageView mAnswerButton;
    private View mView;
    private CallAcceptedListener mCallAcceptedListener;
    private ShimmerTextView mShimmerTextView;
    private Shimmer mShimmer;

    /**
     * Duration in milliseconds of both the accept and the snap-back animations.
     */
    private long mAnimationTime = 400L;

    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    // Transient properties
    private float mDownX;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    /**
     * Width of the whole control, read on the first touch because a view has no width before
     * layout; it stays zero until then.
     */
    private int mViewWidth = 0;

    private float mTranslationX;

    /**
     * Signed touch slop: +mSlop for a rightward drag and -mSlop for a leftward one. It is
     * subtracted from the background margin so the background moves from where the swipe was
     * recognized instead of jumping by the slop.
     */
    private int mSwipingSlop;

    public AnswerSlidingButtonView(Context context) {
        this(context, null);
    }

    public AnswerSlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerSlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        createView();
    }

    public void createView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.answer_slider, this, true);
        mAnswerButton = (ImageView) findViewById(R.id.slider);
        mAnswerButton.setOnTouchListener(this);

        mBgView = mView.findViewById(R.id.answer_button_background);
        mShimmerTextView = (ShimmerTextView)mView.findViewById(R.id.tv_shimmer);
        mShimmer = new Shimmer();
        mShimmer.start(mShimmerTextView);

        ViewConfiguration vc = ViewConfiguration.get(mView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only a firm fling accepts without dragging past
        // half the width; with a system minimum of 50 px/s, for example, a fling needs at least
        // 800 px/s.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void stopShimmer() {
        mShimmer.cancel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        motionEvent.offsetLocation(mTranslationX, 0);

        if (mViewWidth == 0) {
            mViewWidth = mView.getWidth();
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = motionEvent.getRawX();
                // A fresh tracker for each gesture; the other cases do nothing while it is null,
                // so events without a preceding down are ignored.
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(motionEvent);
                break;

            case MotionEvent.ACTION_UP:
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                // Velocity in pixels per second, the same units as the fling thresholds.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                boolean dismiss = false;
                // Accept when the drag covers more than half the control, for example more than
                // 300 px on a 600 px control, or on an in-range fling in the same direction as the
                // drag. A tap that never passed the slop never accepts.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity && mSwiping) {
                    dismiss = (velocityX < 0) == (deltaX < 0);
                }
                if (dismiss) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                    // Runs the margin from its current value to the end of the track (control
                    // width minus handle width minus the slop offset), then calls the listener,
                    // which must be set before an accepting swipe.
                    ValueAnimator bgAnimationAccepted = ValueAnimator.ofInt(params.leftMargin, mViewWidth-mAnswerButton.getWidth() - mSwipingSlop);
                    bgAnimationAccepted.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                            params.leftMargin = (int) animation.getAnimatedValue();
                            mBgView.setLayoutParams(params);
                        }
                    });
                    bgAnimationAccepted.setDuration(mAnimationTime);
                    bgAnimationAccepted.addListener(new AnimatorListenerStub() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mCallAcceptedListener.callAccepted();
                        }
                    });
                    bgAnimationAccepted.setInterpolator(new AccelerateInterpolator());
                    bgAnimationAccepted.start();
                } else if (mSwiping) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                    ValueAnimator bgAnimationCancel = ValueAnimator.ofInt(params.leftMargin, 0);
                    bgAnimationCancel.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                            params.leftMargin = (int) animation.getAnimatedValue();
                            mBgView.setLayoutParams(params);
                        }
                    });
                    bgAnimationCancel.setDuration(mAnimationTime);
                    bgAnimationCancel.addListener(new AnimatorListenerStub() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mShimmerTextView.setVisibility(VISIBLE);
                        }
                    });
                    bgAnimationCancel.setInterpolator(new AccelerateInterpolator());
                    bgAnimationCancel.start();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mDownX = 0;
                mSwiping = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker == null) {
                    break;
                }

                // A cancelled gesture resets the background at once, without animation.
                RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                cancelParams.leftMargin = 0;
                mBgView.setLayoutParams(cancelParams);
                mShimmerTextView.setVisibility(VISIBLE);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mDownX = 0;
                mSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null) {
                    break;
                }

                mVelocityTracker.addMovement(motionEvent);
                deltaX = motionEvent.getRawX() - mDownX;
                // Moves with deltaX below mSwipingSlop (zero until a swipe has set it) and moves
                // at or past the end of the track are consumed without changing anything.
                if (deltaX < mSwipingSlop || deltaX >= mViewWidth-mAnswerButton.getWidth()) {
                    return true;
                }
                // Past the touch slop the gesture becomes a swipe; with mSlop 8 and deltaX 20, for
                // example, the offset becomes 8 and the background margin below becomes 12.
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                }
                if (mSwiping) {
                    mTranslationX = deltaX;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBgView.getLayoutParams();
                    params.leftMargin = (int) deltaX - mSwipingSlop;
                    mBgView.setLayoutParams(params);
                    mShimmerTextView.setVisibility(GONE);
                    return true;
                }
                break;
        }
        // Returns true for every event so the handle keeps receiving the rest of the gesture after
        // the down event.
        return true;
    }

    /**
     * Called once the accept animation has finished.
     */
    public interface CallAcceptedListener {
        public void callAccepted();
    }

    public void setOnCallAcceptedListener(CallAcceptedListener listener) {
        this.mCallAcceptedListener = listener;
    }
}
