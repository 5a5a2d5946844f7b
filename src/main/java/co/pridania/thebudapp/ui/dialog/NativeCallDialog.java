/*
 * Full-screen in-call panel for a group call. It shows the group name and image, the members, the
 * call status or timer, an unread-count badge, and the mic, speaker and media icons. The host
 * pushes data in through the update methods, which redraw only while the dialog is visible;
 * onCreateView redraws from whatever state was stored. Button taps and channel choices go out
 * through OnNativeCallListener, which must be set before any of them happen. Views are bound with
 * ButterKnife from onCreateView to onDestroyView, and channel selections arrive over EventBus from
 * onStart to onStop.
 */
package co.pridania.thebudapp.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.component.MultiAvatarsAndUserMenu;
import co.pridania.thebudapp.ui.dialog.call.CallMediaChannelDialogFragment;
import co.pridania.thebudapp.ui.event.chat.UISelectedMediaChannel;
import co.pridania.thebudapp.ui.fragment.GroupCallFragment;
import co.pridania.thebudapp.util.DialogUtils;
import co.pridania.thebudapp.util.ImageUtils;

import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NativeCallDialog extends DialogFragment {

    @BindView(R.id.tv_group_message_count)
    TextView countText;
    @BindView(R.id.profile_image)
    SimpleDraweeView circleImageView;
    @BindView(R.id.tvUserName)
    TextView nameTxt;
    @BindView(R.id.ivMedia)
    ImageView mediaImage;
    @BindView(R.id.ivSpeaker)
    ImageView speakerImage;
    @BindView(R.id.ivVoice)
    ImageView voiceImage;
    @BindView(R.id.pb_call)
    ProgressBar callProgressBar;
    @BindView(R.id.avatars_and_user_menu)
    MultiAvatarsAndUserMenu avatarsAndUserMenu;
    @BindView(R.id.media_channel_txt)
    TextView mediaChannels;
    @BindView(R.id.tvChatTime)
    TextView timerTxt;
    @BindView(R.id.tvChatProgress)
    TextView callStatusText;

    @BindDrawable(R.drawable.ic_arrow_drop_down_white_18dp)
    Drawable arrow;


    private CallMediaChannelDialogFragment mediaChannelDialogFragment;
    private SdkGroup sdkGroup;
    private OnNativeCallListener onNativeCallListener;
    private GroupId groupId;
    /**
     * Starts as DISCONNECTED so updateState has a defined case before the host supplies a state.
     */
    private GroupCallFragment.CallState callState = GroupCallFragment.CallState.DISCONNECTED;
    private Unbinder unbinder;
    /**
     * Set by the host. When true, SERVER_CONNECTED shows the timer; when false, it shows the
     * connecting view.
     */
    private boolean wasConnected;
    /**
     * Empty until updateMediaChannels runs, so size checks work before any channels arrive, and
     * the speaker button starts out as a plain toggle.
     */
    private List<MediaChannel> channels = Collections.emptyList();
    /**
     * Keeps the last timer text so onResume can show it even if updateTimer ran while the dialog
     * was hidden.
     */
    private String secondsRemaining = "00:00";

    public interface OnNativeCallListener {
        MediaChannel getActiveChannel();

        boolean isGroupSilenceBeforeCurrentUserSession(@NonNull SdkGroup group);

        boolean isGroupSilenceBeforeCurrentUser(@NonNull SdkGroup group);

        void addMembers();

        void openMedia();

        void mute();

        void muteSpeaker();

        void endCall();

        void channelSelected(MediaChannel mediaChannel);

        void invalidateCounter();
    }

    public void clearUsers() {
        avatarsAndUserMenu.clearUsers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lollipop and later use the Material light theme without an action bar; older versions
        // fall back to a black theme without a title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar);
        else setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With FLAG_NOT_FOCUSABLE the dialog window never takes key input focus, so key events go
        // to the focusable window behind it. Touches outside its bounds can also pass through to
        // that window.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before the refresh calls because they all write to bound views. The
        // channel line is filled only when a listener exists, since the active channel comes from
        // it.
        View view = inflater.inflate(R.layout.dialog_fragment_native_call, container);
        unbinder = ButterKnife.bind(this, view);
        populateUI();
        updateUsers();
        updateState();
        invalidateIcons();
        if (onNativeCallListener != null) {
            updateMediaChannel(onNativeCallListener.getActiveChannel());
        }
        return view;
    }

    /**
     * Hidden dialogs only store the list; onCreateView or the next visible update draws it. While
     * visible, a listener must be set, because getActiveChannel is called on it.
     */
    public void updateMediaChannels(List<MediaChannel> channels) {
        this.channels = channels;
        if (isVisible())
            updateMediaChannel(onNativeCallListener.getActiveChannel());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means selectedMediaChannel gets events only
        // while the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        timerTxt.setText(secondsRemaining);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void updateGroup(GroupCallFragment.CallState callState) {
        this.callState = callState;
    }

    public void updateGroupId(@Nullable GroupId groupId) {
        this.groupId = groupId;
    }

    /**
     * Runs the same refresh sequence as onCreateView, but calls the listener without a null check,
     * so a listener must be set whenever the dialog is visible.
     */
    public void updateGroup(@NonNull SdkGroup sdkGroup, GroupCallFragment.CallState callState) {
        this.sdkGroup = sdkGroup;
        this.callState = callState;
        if (isVisible()) {
            populateUI();
            updateUsers();
            updateState();
            invalidateIcons();
            updateMediaChannel(onNativeCallListener.getActiveChannel());
        }
    }

    public void updateMediaChannel(MediaChannel mediaChannel) {
        // More than two channels means a chooser is offered: the arrow appears and speakerClick
        // opens the channel dialog. For example, with two channels no arrow is drawn and tapping
        // the speaker calls muteSpeaker instead.
        if (channels.size() > 2) {
            mediaChannels.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        } else {
            mediaChannels.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        mediaChannels.setText(mediaChannel.getName());
        // A Bluetooth channel always shows the Bluetooth icon. Any other type shows on or off
        // according to the speaker flag in App.stateManager.
        switch (mediaChannel.getType()) {
            case MEDIA_CHANNEL_BLUETOOTH:
                speakerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_bluetooth_white_24dp));
                break;
            default:
                if (App.stateManager.isSpeakerEnabled()) {
                    speakerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_volume_up_white_24dp));
                } else {
                    speakerImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_volume_off_white_24dp));
                }
                break;
        }
        // Any open channel chooser is closed once the new active channel has been drawn.
        hideMediaChannels();
    }

    /**
     * Unlike the two-argument overload, this keeps the current call state and skips updateState.
     */
    public void updateGroup(@NonNull SdkGroup sdkGroup) {
        this.sdkGroup = sdkGroup;
        if (isVisible()) {
            populateUI();
            updateUsers();
            invalidateIcons();
            updateMediaChannel(onNativeCallListener.getActiveChannel());
        }
    }

    public void updateTimer(String secondsRemaining) {
        this.secondsRemaining = secondsRemaining;
        if (isVisible())
            timerTxt.setText(secondsRemaining);
    }

    /**
     * True only when a group id has been set and differs from the shown group's id; with no id
     * set, every group counts as the same. Callers check sdkGroup for null first, because a set
     * groupId with a null sdkGroup would throw here.
     */
    public boolean isNotTheSameGroup() {
        return groupId != null && !sdkGroup.getGroup().getGroupId().equals(groupId);
    }

    private void populateUI() {
        // When no group is known or it belongs to another call, the previous name and image stay
        // on screen.
        if (sdkGroup == null || isNotTheSameGroup()) return;
        ImageUtils.setImage(circleImageView, sdkGroup.imagePath());
        nameTxt.setText(sdkGroup.getGroup().getName());
    }

    private void updateUsers() {
        if (sdkGroup == null || isNotTheSameGroup()) return;
        avatarsAndUserMenu.setSdkGroup(sdkGroup);
    }

    private void updateState() {
        // Unlike populateUI and updateUsers, this does not check isNotTheSameGroup, so the status
        // still follows the call state.
        if (sdkGroup == null) return;

        // A value of 0 means no text, and the status line is cleared at the end. For example,
        // DISCONNECTED with no listener leaves 0, so the text becomes "".
        @StringRes int stringRes = 0;

        switch (callState) {
            case DISCONNECTED:
            case WAITING:
                callProgressBar.setVisibility(View.GONE);
                timerTxt.setVisibility(View.GONE);
                callStatusText.setVisibility(View.VISIBLE);
                stringRes = onNativeCallListener != null && onNativeCallListener.isGroupSilenceBeforeCurrentUserSession(sdkGroup) ? R.string.empty_string : 0;
                break;

            case SERVER_CONNECTED:
                // When wasConnected is true the timer shows as in CONNECTED, and the break keeps
                // the CONNECTING case from running.
                if (wasConnected) {
                    callProgressBar.setVisibility(View.GONE);
                    timerTxt.setVisibility(View.VISIBLE);
                    callStatusText.setVisibility(View.INVISIBLE);
                    break;
                }
                // not connected before: show the connecting state

            case CONNECTING:
                callProgressBar.setVisibility(View.VISIBLE);
                timerTxt.setVisibility(View.GONE);
                callStatusText.setVisibility(View.VISIBLE);
                // Shows calling_others when the listener reports the group was silent before the
                // current user, otherwise joining. With no listener it always shows joining.
                stringRes = onNativeCallListener != null && onNativeCallListener.isGroupSilenceBeforeCurrentUser(sdkGroup) ? R.string.calling_others : R.string.joining;
                break;

            case TEMPORARY_DISCONNECTED:
                callProgressBar.setVisibility(View.VISIBLE);
                timerTxt.setVisibility(View.GONE);
                callStatusText.setVisibility(View.VISIBLE);
                stringRes = R.string.connecting_dots;
                break;

            case CONNECTED:
                callProgressBar.setVisibility(View.GONE);
                timerTxt.setVisibility(View.VISIBLE);
                callStatusText.setVisibility(View.INVISIBLE);
                break;
        }

        // Any state whose case leaves stringRes at 0, such as CONNECTED, ends with an empty status
        // line.
        if (stringRes != 0) {
            String txt = getString(stringRes);
            callStatusText.setText(txt);
        } else {
            callStatusText.setText("");
        }
    }

    /**
     * Zero hides the badge, and any other value, negatives included, is shown as its number.
     * Nothing is stored, so a call made while hidden has no effect when the dialog next appears.
     */
    public void updateCounter(int counter) {
        if (isVisible()) {
            if (counter == 0) {
                countText.setVisibility(View.GONE);
            } else {
                countText.setText(String.valueOf(counter));
                countText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void invalidateIcons() {
        // The mic icon follows App.stateManager. The media icon shows zoom-out while a shared
        // photo or a running or paused video exists, and a camera otherwise. It is left unchanged
        // when no group is known.
        if (App.stateManager.isMicEnabled()) {
            voiceImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_white_24dp));
        } else {
            voiceImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_off_white_24dp));
        }

        if (sdkGroup != null) {
            if (sdkGroup.hasRunningSharedPhoto() || sdkGroup.hasRunningOrPausedSharedVideo()) {
                mediaImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_zoom_out_white_24dp));
            } else {
                mediaImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_videocam_white_24dp));
            }
        }
    }

    private void hideMediaChannels() {
        // dismissAllowingStateLoss lets the chooser close even after the activity state has been
        // saved, where a plain dismiss would throw IllegalStateException.
        if (mediaChannelDialogFragment != null && mediaChannelDialogFragment.isVisible()) {
            mediaChannelDialogFragment.dismissAllowingStateLoss();
        }
    }

    public void setWasConnected(boolean wasConnected) {
        this.wasConnected = wasConnected;
    }

    @OnClick(R.id.speaker_layout)
    void speakerClick() {
        // Uses the same more-than-two threshold as updateMediaChannel. The chooser is kept in a
        // field so hideMediaChannels can close it later.
        if (channels.size() > 2) {
            mediaChannelDialogFragment = CallMediaChannelDialogFragment.newInstance(channels);
            DialogUtils.showDialog(getActivity(), mediaChannelDialogFragment, "MediaChannels");
        } else {
            onNativeCallListener.muteSpeaker();
        }
    }

    @OnClick(R.id.chat_layout)
    void chatClick() {
        // Opening the chat only resets the counter and hides the panel; the call itself keeps
        // running.
        onNativeCallListener.invalidateCounter();
        dismiss();
    }

    @OnClick(R.id.camera_layout)
    void mediaClick() {
        onNativeCallListener.openMedia();

    }

    @OnClick(R.id.add_layout)
    void addClick() {
        onNativeCallListener.addMembers();
    }

    @OnClick(R.id.voice_layout)
    void voiceClick() {
        onNativeCallListener.mute();
    }

    @OnClick(R.id.endcall_layout)
    void EndCallClick() {
        // The counter is reset before the call is ended through the listener, and only then does
        // the panel close.
        onNativeCallListener.invalidateCounter();
        onNativeCallListener.endCall();
        dismiss();
    }

    /**
     * For the host to close the panel. Unlike the button handlers, it also closes any open channel
     * chooser.
     */
    public void close() {
        onNativeCallListener.invalidateCounter();
        hideMediaChannels();
        dismiss();
    }



    /**
     * Runs when the chooser posts UISelectedMediaChannel. Picking the channel that is already
     * active, by equals, does nothing; any other channel is drawn and then passed to the listener.
     */
    @Subscribe
    public void selectedMediaChannel(UISelectedMediaChannel selectedMediaChannel) {
        MediaChannel activeChannel = onNativeCallListener.getActiveChannel();
        MediaChannel channel = selectedMediaChannel.getMediaChannel();
        if (!activeChannel.equals(channel)) {
            updateMediaChannel(channel);
            onNativeCallListener.channelSelected(channel);
        }
    }

    public void setOnNativeCallListener(OnNativeCallListener onNativeCallListener) {
        this.onNativeCallListener = onNativeCallListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never bound any views. Unbinding
        // clears the view references held by this fragment.
        if (unbinder != null) unbinder.unbind();
    }
}
