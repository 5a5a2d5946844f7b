/*
 * Declares the PureMVC proxy for call media: registering and playing sounds, connecting to a
 * group's media address with ICE servers, and controlling the microphone, speaker and cameras. It
 * also covers rendering local and remote WebRTC video and choosing among available media channels.
 * connectToGroupOnAddress returns nothing, so any outcome must reach callers by another route,
 * such as the notification names declared here.
 */
package com.belravan.client.sdk.internal;

import android.net.Uri;

import co.pridania.budrtcclient.BudRTCClient;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.MediaChannel;
import com.belravan.client.sdk.dataobjects.group.GroupId;

import java.util.List;
import java.util.Map;

import org.puremvc.java.multicore.interfaces.IProxy;
import org.webrtc.EglBase;
import org.webrtc.VideoRenderer;

public interface IMediaProxy extends IProxy {
    String NAME = "MediaProxy";

    //Notifications
    String ERROR_NOTIFICATION = "MediaError";
    String GROUP_DISCONNECT_DONE_NOTIFICATION = "MediaGroupDisconnectDone";
    String GROUP_CONNECT_DONE_NOTIFICATION = "MediaGroupConnectDone";

    /**
     * These are plain strings, so any code that stores or reads these values must use the same
     * constants to agree on the keys.
     */
    String GROUP_ID_KEY = "groupId";
    String WSS_ADDRESS_KEY = "wssAddress";
    String WSS_DESTINATION_KEY = "wssDestination";
    String SIP_ADDRESS_KEY = "sipAddress";
    String ICE_SERVERS_KEY = "iceServers";

    /**
     * One value only plays audio; the other both plays and records.
     */
    enum MediaSessionConfigurationType {
        PLAYBACK_ONLY,
        PLAY_AND_RECORD
    }

    void registerMediaSound(int soundID, ISdkProxy.MediaSoundType mediaSoundType);

    void playMediaSound(ISdkProxy.MediaSoundType soundType, boolean enableInternalLooper);

    void cancelPlayMediaSound(ISdkProxy.MediaSoundType soundType);

    void stopCurrentPlayingMedia();

    void prepareForCall(Map<String, Object> callConfig, String trueCall);

    /**
     * The ICE servers are passed as an untyped map, so their structure is fixed by the
     * implementation, not by this signature.
     */
    void connectToGroupOnAddress(GroupId groupId, String address, Map<String, Object> iceServers, boolean videoEnabled, float maxVideoBufferSizeMB);

    void cancelConnectOperationForGroup(GroupId groupId);

    void disableSpeakerAndNotify();

    void unmuteMicOnDisconnectAndNotify();

    void prepareForPlayingDialSound();

    void setMicEnabled(boolean enabled);

    boolean getIsMicEnabled();

    void setUseBackCamera(boolean use_front_camera);

    /**
     * A toggle counterpart to setMicEnabled that returns a boolean instead of nothing.
     */
    boolean switchMicEnabledState();

    boolean isPhoneCallOnGoing();

    boolean isMediaDisconnected();

    boolean isMediaConnected();

    void setChannelMuted(boolean enabled);

    void setCurrentlyConnectedGroupId(GroupId currentlyConnectedGroupId);

    void dropChannelForGroup(GroupId groupId);

    List<MediaChannel> availableMediaChannelsForClient();

    void selectMediaChannel(MediaChannel selectedChannel);

    MediaChannel activeMediaChannel();

    boolean getIsSpeakerModeEnabled();

    void setSpeakerModeEnabled(boolean speakerModeEnabledNew);

    void setupCurrentLocalVideoInRender(VideoRenderer.Callbacks localRender);

    void setupCurrentRemoteVideoInRender(VideoRenderer.Callbacks remoteRender, EglBase.Context renderEGLContext);

    void startPlayingLocalVideo();

    void cancelLocalVideo();

    void switchBackFrontCameras();

    boolean isProximityOn();

    void startManagingChannels();

    void stopManagingChannels();

    boolean playMediaForGroupWithId(GroupId groupId, long fireInDistance);

    /**
     * This is one of three dropChannelForGroup overloads. They take the id alone, the id with a
     * mic-state flag, or the id with a map of BudRTCClient network interface changes.
     */
    void dropChannelForGroup(GroupId groupId, boolean setMicState);

    void dropChannelForGroup(GroupId groupId, Map<BudRTCClient.BudRTCNetworkInterface, BudRTCClient.BudRTCNetworkInterfaceChange> changeType);

    void setupMediaPlayer(Uri uri);
}
