/*
 * Shows a group's call status: a row of wave bars, a progress bar and a status text.
 * setGroupAndState counts the online users other than the current user and picks one of three
 * states. When the user is alone, the text waits for the other user and the last bar pulses.
 * During media connection states the progress bar replaces the waves. Otherwise the text says who
 * is online. The pulse animator's target doubles as the record of whether the pulse should run,
 * which the attach and detach callbacks rely on.
 */
package co.pridania.thebudapp.ui.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.util.Utils;
import co.pridania.thebudapp.util.ViewUtils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.OnlineUserId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;

import java.util.List;

public class WavesView extends RelativeLayout {

    private ViewGroup mWavesContainer;
    private ProgressBar mProgressBar;
    private SingleWaveView[] mSingleWaveViews;
    private ObjectAnimator mLastDotAnimator;
    private TextView mConnectionStateText;

    public WavesView(Context context) {
        this(context, null);
    }

    public WavesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WavesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.waves_layout, this);
        mProgressBar = (ProgressBar) findViewById(R.id.waves_layout_progress_bar);
        mConnectionStateText = (TextView) findViewById(R.id.waves_text);
        mWavesContainer = (ViewGroup) findViewById(R.id.waves_container);
        // consider that dot is always less than wave. +1 & /2 means round up
        int singleWaves = (mWavesContainer.getChildCount() + 1) / 2;
        mSingleWaveViews = new SingleWaveView[singleWaves];
        for (int i = 0; i < singleWaves; i++) {
            // The layout's children alternate bar, dot, bar, so the bars sit at even indices. For
            // example, 5 children give bars at 0, 2 and 4.
            mSingleWaveViews[i] = (SingleWaveView) mWavesContainer.getChildAt(i*2);
        }
        // The alpha pulse from 0.2 to 1 is built once with no target. It repeats forever and
        // reverses, so it fades back down. A non-null target means the pulse should be running.
        mLastDotAnimator = ObjectAnimator.ofFloat(null, "alpha", 0.2f, 1);
        mLastDotAnimator.setDuration(900);
        mLastDotAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mLastDotAnimator.setRepeatMode(ObjectAnimator.REVERSE);


    }

    public void setGroupAndState(SdkGroup activeSdkGroup, Group.ConnectionState state) {
        String text;
        boolean progressBarVisibility = false;
        boolean lastDotBlinkAnimation = false;

        // For a silence group only the text is cleared, and the visibility of the progress bar,
        // waves and pulse is left as it was.
        if (!activeSdkGroup.isSilenceGroup()) {
            List<OnlineUserId> onlineUserIds = activeSdkGroup.getOnlineUserIds();
            String currentUserId = App.preferenceManager.getCurrentUser().getUserId().getIdentifier();
            boolean currentUserOnline = false;
            for (OnlineUserId onlineUserId : onlineUserIds) {
                if (onlineUserId.getIdentifier().equals(currentUserId)) {
                    currentUserOnline = true;
                    break;
                }
            }
            int onlineUsers = onlineUserIds.size();
            // The current user is subtracted only if present. Online ids [me, A, B] give 2
            // (neither alone nor one-to-one), while [A] without me gives 1 (one-to-one).
            if (currentUserOnline) {
                onlineUsers--;
            }

            boolean isAlone = onlineUsers == 0;
            boolean isOneToOne = onlineUsers == 1;
            String otherUsername = getResources().getString(R.string.others);

            if (isAlone) {
                lastDotBlinkAnimation = true;
                List<User> users = activeSdkGroup.getGroup().getUsers();
                // A name is shown only when the group has exactly two members. In any other case
                // the generic "others" string stays.
                if (users.size() == 2) {
                    for (User user : users) {
                        if (!user.getUserId().getIdentifier().equals(currentUserId)) {
                            otherUsername = Utils.getDisplayableName(user);
                            break;
                        }
                    }
                }
                text = getResources().getString(R.string.waiting_for, otherUsername);
            } else if (Utils.ESTABLISHING_MEDIA_CONNECTION_STATES.contains(state)) {
                text = getResources().getString(R.string.establishing_audio);
                progressBarVisibility = true;
            } else { // online with ...
                // With exactly one other user online, that user's display name replaces "others".
                // The labelled break leaves both loops at the first match.
                if (isOneToOne) {
                    out:
                    for (OnlineUserId onlineUserId : onlineUserIds) {
                        String userId = onlineUserId.getIdentifier();
                        if (!userId.equals(currentUserId)) {
                            for (User user : activeSdkGroup.getGroup().getUsers()) {
                                if (user.getUserId().getIdentifier().equals(userId)) {
                                    otherUsername = Utils.getDisplayableName(user);
                                    break out;
                                }
                            }
                        }
                    }
                }
                text = getResources().getString(R.string.online_with, otherUsername);
            }

            ViewUtils.setViewVisibility(mProgressBar, progressBarVisibility);
            // The waves and the progress bar are shown in opposite states, so exactly one of them
            // is visible.
            ViewUtils.setViewVisibilityImmediately(mWavesContainer, !progressBarVisibility);
            // Requires at least one bar in the layout, or the index -1 throws.
            SingleWaveView lastDot = mSingleWaveViews[mSingleWaveViews.length-1];
            if (!lastDotBlinkAnimation) {
                mLastDotAnimator.cancel();
                // Clearing the target marks the pulse as stopped for onAttachedToWindow.
                // Cancelling leaves alpha wherever it was, so it is reset to 1.
                mLastDotAnimator.setTarget(null);
                lastDot.setAlpha(1);
            } else {
                // Starting only when there is no target keeps repeated state updates from
                // restarting a pulse that is already running.
                if (mLastDotAnimator.getTarget() == null) {
                    mLastDotAnimator.setTarget(lastDot);
                    mLastDotAnimator.start();
                }
            }
        } else {
            text = "";
        }

        mConnectionStateText.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pulse that was running when detached still has its target, so it starts again here.
        if (mLastDotAnimator.getTarget() != null && !mLastDotAnimator.isStarted()) {
            mLastDotAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The target is kept on detach so that onAttachedToWindow can tell the pulse should
        // resume.
        mLastDotAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
