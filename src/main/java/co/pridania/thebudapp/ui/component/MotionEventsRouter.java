/*
 * Sits over other views, takes every touch gesture and forwards it to one of three receiver views,
 * picked by the gesture's first decisive movement or by its end. Held DOWN and MOVE events are
 * copies made with MotionEvent.obtain, and they are recycled once a receiver is picked. Move
 * receivers get events through onTouchEvent directly. The click receiver gets them through
 * dispatchTouchEvent, so its own children and listeners take part. mIsSequenceTypeDetected and
 * mCurrentEventsReceiver keep the routing choice between calls and are reset on UP or CANCEL.
 */
package co.pridania.thebudapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.util.Utils;

/**
 * MotionEvents routing:
 * 1. DOWN and MOVE events are held until a MOVE passes the threshold or an UP occurs.
 * 2. A MOVE past the threshold selects the horizontal or vertical receiver, an UP selects the click receiver;
 *    held events are then passed to the selected receiver.
 * 3. After selection all events go to that receiver until an UP event.
 */
public class MotionEventsRouter extends View {

    /**
     * Distance in pixels, from a dimension resource, that a MOVE must cover along one axis from
     * the held DOWN before a move receiver is chosen.
     */
    private final int mMoveTreshhold;

    private View mCurrentEventsReceiver;
    private View mClickEventsReceiver;
    private View mVerticalMoveEventsReceiver;
    private View mHorizontalMoveEventsReceiver;
    private MotionEvent mDownMotionEvent;
    /**
     * Only the latest MOVE before selection is kept; earlier ones are recycled and never reach a
     * receiver.
     */
    private MotionEvent mMoveMotionEvent;
    private boolean mIsSequenceTypeDetected;

    public MotionEventsRouter(final Context context) {
        super(context);
        mMoveTreshhold = getResources().getDimensionPixelSize(R.dimen.motion_events_router_move_treshhold);
        init(context);
    }

    public MotionEventsRouter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mMoveTreshhold = getResources().getDimensionPixelSize(R.dimen.motion_events_router_move_treshhold);
        init(context);
    }

    public MotionEventsRouter(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mMoveTreshhold = getResources().getDimensionPixelSize(R.dimen.motion_events_router_move_treshhold);
        init(context);
    }

    private void init(final Context context) {
        setClickable(true);
    }

    public void setClickEventsReceiver(final View clickEventsReceiver) {
        mClickEventsReceiver = clickEventsReceiver;
    }

    public void setVerticalMoveEventsReceiver(final View verticalMoveEventsReceiver) {
        mVerticalMoveEventsReceiver = verticalMoveEventsReceiver;
    }

    public void setHorizontalMoveEventsReceiver(final View horizontalMoveEventsReceiver) {
        mHorizontalMoveEventsReceiver = horizontalMoveEventsReceiver;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Once a receiver is chosen, events go straight to its onTouchEvent until UP or CANCEL. With a null
        // receiver they are swallowed.
        if (mIsSequenceTypeDetected) {
            if (mCurrentEventsReceiver != null) {
                mCurrentEventsReceiver.onTouchEvent(event);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP
                    || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mCurrentEventsReceiver = null;
                mIsSequenceTypeDetected = false;
            }
        }
        else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A held DOWN can survive a CANCEL that arrives before selection, so it is
                    // recycled here before the new copy replaces it.
                    if (mDownMotionEvent != null) {
                        mDownMotionEvent.recycle();
                    }
                    mDownMotionEvent = MotionEvent.obtain(event);

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mMoveMotionEvent != null) {
                        mMoveMotionEvent.recycle();
                    }
                    mMoveMotionEvent = MotionEvent.obtain(event);

                    // Needs a held DOWN from the same gesture. With a threshold of 24 px, offsets
                    // X=30, Y=10 pick horizontal, X=30, Y=40 pick vertical, and equal offsets past
                    // the threshold pick horizontal.
                    float offsetX = Math.abs(mDownMotionEvent.getX() - mMoveMotionEvent.getX());
                    float offsetY = Math.abs(mDownMotionEvent.getY() - mMoveMotionEvent.getY());
                    if (offsetX >= mMoveTreshhold) {
                        if (offsetY >= mMoveTreshhold) {
                            if (offsetX >= offsetY) {
                                selectEventReceiver(mHorizontalMoveEventsReceiver);
                            }
                            else {
                                selectEventReceiver(mVerticalMoveEventsReceiver);
                            }
                        }
                        else {
                            selectEventReceiver(mHorizontalMoveEventsReceiver);
                        }
                    }
                    else if (offsetY >= mMoveTreshhold) {
                        selectEventReceiver(mVerticalMoveEventsReceiver);
                    }
                    break;

                // An UP before any threshold is crossed counts as a click. Selection passes the
                // held DOWN and MOVE if the receiver is shown, and this step then dispatches the
                // UP even if the receiver is hidden.
                case MotionEvent.ACTION_UP:
                    selectEventReceiver(mClickEventsReceiver);
                    if (mCurrentEventsReceiver != null) {
                        mCurrentEventsReceiver.dispatchTouchEvent(event);
                        mCurrentEventsReceiver = null;
                    }
                    mIsSequenceTypeDetected = false;
                    break;

                default:
                    break;
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    private void selectEventReceiver(final View motionEventsReceiver) {
        Utils.TRACE_LOGGER.d("selectEventReceiver " + (motionEventsReceiver == null ? "empty" : motionEventsReceiver.getClass().getSimpleName()));
        mIsSequenceTypeDetected = true;
        mCurrentEventsReceiver = motionEventsReceiver;
        // Held events are passed and released at the moment of selection, so a receiver first sees
        // the gesture's DOWN and then its latest MOVE.
        onReceiverSelected();
    }

    private void onReceiverSelected() {
        passHeldEventsToReceiver();

        if (mDownMotionEvent != null) {
            mDownMotionEvent.recycle();
        }
        if (mMoveMotionEvent != null) {
            mMoveMotionEvent.recycle();
        }
        mDownMotionEvent = null;
        mMoveMotionEvent = null;
    }

    private void passHeldEventsToReceiver() {
        // A null or hidden receiver gets none of the held events, but later events in the gesture
        // are still forwarded without an isShown check.
        if (mCurrentEventsReceiver != null && mCurrentEventsReceiver.isShown()) {
            if (mCurrentEventsReceiver != mClickEventsReceiver) {
                //pass saved events to receiver that will perform calculations using them
                mCurrentEventsReceiver.onTouchEvent(mDownMotionEvent);
                if (mMoveMotionEvent != null) {
                    mCurrentEventsReceiver.onTouchEvent(mMoveMotionEvent);
                }
            }
            else {
                mCurrentEventsReceiver.dispatchTouchEvent(mDownMotionEvent);
                if (mMoveMotionEvent != null) {
                    mCurrentEventsReceiver.dispatchTouchEvent(mMoveMotionEvent);
                }
            }
        }
    }
}
