/*
 * Drives one group media-sharing session (photo uploads or live video) through a state machine
 * held in a SharingSessionFSMContext. Public commands such as startOnGroup, started or
 * pauseMediaSharing record sharing data and then forward an event to that context. The context is
 * built with this object, so the overridden ISharingSessionFSMProxy methods are the actions it can
 * call: API requests through the facade's ApiProxy, upload work through SharePhotosProxy, local
 * video through MediaProxy, updates to the group's SharedMediaInfo, and client notifications. The
 * group id, the photo list, the selected index and the media type are shared state between the
 * command methods and those actions.
 */
package com.belravan.client.sdk.internal.sharing;

import android.os.Handler;
import android.os.Looper;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;
import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.belravan.client.sdk.internal.ApiUtil;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.IMediaProxy;
import com.belravan.client.sdk.internal.ISharePhotosProxy;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.belravan.client.sdk.util.LoggerPrintStream;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.puremvc.java.multicore.interfaces.IFacade;

public class SharingSessionFSMProxy implements ISharingSessionFSMProxy
{
    /**
     * Current session group; null after resetAllSharingInfo, which lets the group checks in
     * endSessionWithGroupId and shareCreatedPhotoWithInfo accept any id.
     */
    private final AtomicReference<GroupId> groupId;

    // api calls references
    private final AtomicReference<Call> startCall;
    /**
     * Each in-flight request is stored so a later cancel, or a new request of the same kind, can
     * cancel it through ApiUtil.cancelOperation.
     */
    private final AtomicReference<Call> sharePhotoCall;
    private final AtomicReference<Call> shareVideoCall;
    private final AtomicReference<Call> resumeMediaSharingCall;

    /**
     * Photos queued for upload; always a copy of the caller's list, or null when nothing is queued
     * or video is being shared.
     */
    private List<IPhotoInfo> sharingPhotoInfos;
    /**
     * Index into sharingPhotoInfos; -1 means no selection, and uploadPhotos then does nothing.
     */
    private int selectedIndex;
    /**
     * Chooses the branch in shareMedia; SHARED_MEDIA_NOT_DEFINED after clearMediaSharingQueue
     * makes shareMedia do nothing.
     */
    private final AtomicReference<SharedMediaInfo.SharedMediaType> sharingMediaType;
    private Logger logger;

    /**
     * State machine that receives the forwarded events and calls back into this object's interface
     * methods.
     */
    private SharingSessionFSMContext _fsm;
    /**
     * Bound to the main looper so the posted notifications run on the UI thread whatever thread
     * raised them.
     */
    protected  final Handler            mMainThreadHandler;

    /**
     * The SDK proxy and facade are held weakly so this object does not keep them alive.
     */
    private WeakReference<SdkProxy> sdkProxy;
    private WeakReference<IFacade> facade;

    /**
     * Every field is set before the context is created, because the context is handed this object
     * during construction.
     */
    public SharingSessionFSMProxy(final SdkProxy sdkProxy, final IFacade facade, final GroupId groupId)
    {
        this.groupId = new AtomicReference<>();
        startCall = new AtomicReference<>();
        sharePhotoCall = new AtomicReference<>();
        shareVideoCall = new AtomicReference<>();
        resumeMediaSharingCall = new AtomicReference<>();
        sharingMediaType = new AtomicReference<>();
        logger = new Logger(this);
        mMainThreadHandler = new Handler( Looper.getMainLooper() );

        this.sdkProxy = new WeakReference<>(sdkProxy);
        this.facade = new WeakReference<>(facade);
        this.groupId.set(groupId);

        // init the fsm
        _fsm = new SharingSessionFSMContext(this);

        // use logger using stream
        LoggerPrintStream fsmLoggerStream = new LoggerPrintStream(logger);
        // Routes the state machine's debug trace into this class's Logger; the flag on the next
        // line turns that trace on.
        _fsm.setDebugStream(fsmLoggerStream);
        _fsm.setDebugFlag(true);
    }

    public GroupId getGroupId()
    {
        return this.groupId.get();
    }

    private SharingSessionFSMContext getFSMContext()
    {
        return _fsm;
    }

    private SdkGroup sdkGroupInfo()
    {
        // Looks up the group's current info in the SDK proxy on every call, so it reflects the
        // latest group state; callers treat a null result as no group.
        return this.sdkProxy.get().currentGroupInfoById(getGroupId());
    }

    private SessionProxy getSessionProxy()
    {
        // Proxies are looked up by registered name each time rather than cached.
        return (SessionProxy) this.facade.get().
                retrieveProxy( "SessionProxy" );
    }

    private IMediaProxy getMediaProxy()
    {
        return (IMediaProxy) this.facade.get().
                retrieveProxy( "MediaProxy" );
    }

    // general
    @Override
    public void setSessionGroupId(final GroupId sessionGroupId)
    {
        // Only swaps the stored id; no request is made or cancelled here.
        this.groupId.set(sessionGroupId);
    }

    @Override
    public void resetAllSharingInfo()
    {
        // Clears the group as well as the photo queue, unlike clearMediaSharingQueue, which keeps
        // the group but clears the media type.
        setSessionGroupId(null);
        sharingPhotoInfos = null;
        // Leaves the index at 0 rather than the -1 sentinel, so a later photo list set without a
        // new index would be read from its first item.
        selectedIndex = 0;
    }

    @Override
    public void clearMediaSharingQueue()
    {
        // Resets the media type so a later shareMedia call does nothing until a start command sets
        // it again.
        sharingMediaType.set(SharedMediaInfo.SharedMediaType.SHARED_MEDIA_NOT_DEFINED);
        sharingPhotoInfos = null;
        selectedIndex = -1;
    }

    @Override
    public void markTaskAsStarted()
    {
    }

    @Override
    public void markTaskAsEnded()
    {
    }

    // start sharing session
    @Override
    public void startSharingSession(final GroupId groupId)
    {
        markTaskAsStarted();
        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        // Starts on the group passed in, and keeps the returned call so cancelStartingSession can
        // cancel it.
        this.startCall.set(apiProxy.startMediaSharingOnGroup(groupId));
        this.logger.d("-start sharing session- on group =" + getGroupId());
    }

    @Override
    public void cancelStartingSession()
    {
        // The label is passed to ApiUtil.cancelOperation along with the logger.
        ApiUtil.cancelOperation(this.startCall, "StartingSharingSession", logger);
    }

    // end sharing on group session
    @Override
    public void endSharingSession()
    {
        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        // No call reference is kept for ending or pausing, so neither request can be cancelled
        // from here.
        apiProxy.endMediaSharingOnGroup(this.groupId.get());
    }

    // pause sharing on group session
    @Override
    public void startPauseMediaSharingCall()
    {
        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        apiProxy.pauseMediaSharingOnGroup(this.groupId.get());
    }

    // resume sharing on group session
    @Override
    public void startResumeMediaSharingCall()
    {
        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        // Resume is the only session-level call besides start whose reference is kept, so
        // cancelResumeMediaSharingCall can cancel it.
        this.resumeMediaSharingCall.set(apiProxy.resumeMediaSharingOnGroup(this.groupId.get()));
    }

    @Override
    public void cancelResumeMediaSharingCall()
    {
        ApiUtil.cancelOperation(this.resumeMediaSharingCall, "ResumeSharingSession", logger);
    }

    private void uploadPhotos(final GroupId groupId)
    {
        // All three checks must pass: a non-null, non-empty list and a selected index other than
        // -1. For example, after startWithVideoSharingOnGroup the list is null and the index is
        // -1, so nothing is uploaded.
        if ((this.sharingPhotoInfos != null) && (this.sharingPhotoInfos.size() > 0) && (this.selectedIndex != -1))
        {
            ISharePhotosProxy sharePhotosProxy = (ISharePhotosProxy) this.facade.get().
                    retrieveProxy( "SharePhotosProxy" );
            // Hands the whole list and the selected index to SharePhotosProxy, which does the
            // upload work.
            sharePhotosProxy.startUploadingPhotosWithAssets(this.sharingPhotoInfos, this.selectedIndex);
        }
    }

    // share photos / video
    @Override
    public void shareMedia(final GroupId shareOnGroupId)
    {
        // Dispatches on the media type set by startOnGroup or startWithVideoSharingOnGroup; any
        // other type is ignored.
        if (this.sharingMediaType.get() == SharedMediaInfo.SharedMediaType.SHARED_MEDIA_PHOTO)
        {
            uploadPhotos(shareOnGroupId);
        }
        else if (this.sharingMediaType.get() == SharedMediaInfo.SharedMediaType.SHARED_MEDIA_LIVE_VIDEO)
        {
            startSharingLiveVideo();
        }
    }

    /**
     * Replaces the queue and selection without sending an event to the state machine, then uploads
     * straight away; a null list throws from the ArrayList copy constructor.
     */
    public void continueSharingOnGroup(final GroupId shareOnGroupId, final List<IPhotoInfo> sharingPhotos, final int selectedIndex)
    {
        // set sharing info
        this.sharingPhotoInfos = new ArrayList<>(sharingPhotos);
        // The index is stored as given; only -1 is treated specially, by uploadPhotos.
        this.selectedIndex = selectedIndex;

        uploadPhotos(shareOnGroupId);
    }

    @Override
    public void refreshUploadWithSelectedPhotoAtIndex(final int newSelectedIndex)
    {
        // set new selected index
        this.selectedIndex = newSelectedIndex;

        // call into photos sharing proxy to re-prepare uploads as selected index changed
        ISharePhotosProxy sharePhotosProxy = (ISharePhotosProxy) this.facade.get().
                retrieveProxy( "SharePhotosProxy" );
        // Only the index is updated here; the queued list is left unchanged.
        sharePhotosProxy.selectedPhotoHasChangedWithIndex(newSelectedIndex);
    }

    // share photo
    @Override
    public void startSharePhotoCall(final SharedMediaInfo mediaInfoToShare, final int photoIndex)
    {
        // cancel previous sharePhoto call first
        cancelSharingPhoto();

        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        // Any previous photo call has just been cancelled, so storing the new call here does not
        // orphan an in-flight request.
        this.sharePhotoCall.set(apiProxy.shareGroupPhotoWithInfo(mediaInfoToShare, photoIndex, this.groupId.get()));
        this.logger.d("-sharing session- on group " + this.groupId.get() + " with photo at index " + photoIndex);
    }

    // cancel sharing on group photo
    public void cancelSharingPhoto()
    {
        ApiUtil.cancelOperation(this.sharePhotoCall, "SharingPhoto", logger);
    }

    // cancel uploading sharing photos call
    @Override
    public void cancelUploadingPhotosAndClearCache(final boolean shouldClearCache)
    {
        // Cancels the share request first, then asks SharePhotosProxy to stop its uploads, with
        // cache clearing left to that proxy.
        cancelSharingPhoto();

        // call into photos sharing proxy to cancel uploading and clear cache if needed
        ISharePhotosProxy sharePhotosProxy = (ISharePhotosProxy) this.facade.get().
                retrieveProxy( "SharePhotosProxy" );
        sharePhotosProxy.cancelUploadingPhotosAndClearCache(shouldClearCache);
    }

    // start streaming live video
    @Override
    public void startSharingLiveVideo()
    {
        // Order matters: the old call is cancelled before its reference is replaced, and local
        // playback starts before the share request is sent.
        cancelSharingLiveVideoCall();
        resumeSharingLiveVideo();

        IApiProxy apiProxy = (IApiProxy) this.facade.get().
                retrieveProxy( "ApiProxy" );
        // Sends no media info, only the stored group id.
        this.shareVideoCall.set(apiProxy.shareGroupLiveVideoWithInfo(null, this.groupId.get()));
    }

    // stop streaming live video
    @Override
    public void cancelSharingLiveVideo()
    {
        cancelSharingLiveVideoCall();

        IMediaProxy mediaProxy = (IMediaProxy) this.facade.get().
                retrieveProxy( "MediaProxy" );
        // Unlike startSharingLiveVideo, this stops the local video as well as cancelling the
        // request.
        mediaProxy.cancelLocalVideo();
    }

    private void cancelSharingLiveVideoCall()
    {
        // Shared by the start and cancel paths so both cancel a stored video call the same way.
        ApiUtil.cancelOperation(this.shareVideoCall, "SharingVideo", logger);
    }

    // resume sharing live video
    @Override
    public void resumeSharingLiveVideo()
    {
        IMediaProxy mediaProxy = (IMediaProxy) this.facade.get().
                retrieveProxy( "MediaProxy" );
        // Only restarts local playback; no API call is made.
        mediaProxy.startPlayingLocalVideo();
    }

    @Override
    public void updateGroupOnSharingSessionStarted()
    {
        SdkGroup group = sdkGroupInfo();
        if (group == null)
        {
            return;
        }
        // The active session id and the logged-in user together decide whether the group's shared
        // info belongs to this session.
        String currentSessionId = getSessionProxy().getActiveSessionIdentifier();
        UserId me = this.sdkProxy.get().loggedInUser().getUserId();

        // if shared info is not set / or it belongs to someone else / or it's from a different session, replace it with this user's session
        SharedMediaInfo sharedInfo = group.getSharedMediaInfo();
        // Replaces the info when it is missing, owned by another user, or from another session.
        // For example, info from this user with session "s1" while the active session is "s2" is
        // replaced by a fresh SharedMediaInfo for "s2".
        if (sharedInfo == null
                || !sharedInfo.getUserId().equals(me)
                || !sharedInfo.getSessionId().equals(currentSessionId))
        {
            SharedMediaInfo mediaInfo = new SharedMediaInfo();
            // A new UserId is built from the identifier rather than storing the logged-in user's
            // object itself.
            mediaInfo.setUserId(new UserId(me.getIdentifier()));
            mediaInfo.setSessionId(currentSessionId);

            group.setSharedMediaInfo(mediaInfo);
        }
    }

    @Override
    public void updateGroupOnSharingSessionEnded()
    {
        SdkGroup group = sdkGroupInfo();
        // Uses the last active session id, since the session that just ended may no longer be the
        // active one.
        String previousSessionId = getSessionProxy().getLastActiveSessionIdentifier();
        UserId me = this.sdkProxy.get().loggedInUser().getUserId();
        // The session id and user are read before the null check, so those lookups run even when
        // the group is missing.
        if (group == null)
        {
            return;
        }

        SharedMediaInfo sharedInfo = group.getSharedMediaInfo();

        // remove sharedInfo if there is no user, or if it belonged to the user and same sessionId
        if (me == null
                || (sharedInfo != null
                    && sharedInfo.getUserId().equals(me)
                    && previousSessionId != null
                    && previousSessionId.equals(sharedInfo.getSessionId())))
        {
            group.setSharedMediaInfo(null);
        }
    }

    @Override
    public void updateGroupOnSharingSessionPaused()
    {
        // if there is shared media info go pause it as well
        SdkGroup group = sdkGroupInfo();
        if (group == null)
        {
            return;
        }

        SharedMediaInfo sharedMediaInfo = group.getSharedMediaInfo();
        // Only info owned by the logged-in user is marked as paused; another user's info is left
        // as it is.
        if (sharedMediaInfo != null
                && sharedMediaInfo.getUserId().equals(this.sdkProxy.get().loggedInUser().getUserId()))
        {
            sharedMediaInfo.setPaused(true);
        }
    }

    @Override
    public void updateGroupOnSharingSessionResumed()
    {
        // if there is shared media info go resume it as well
        SdkGroup group = sdkGroupInfo();
        if (group == null)
        {
            return;
        }

        SharedMediaInfo sharedMediaInfo = group.getSharedMediaInfo();
        // Mirrors the pause case: only this user's info is changed, and only the paused flag.
        if (sharedMediaInfo != null
                && sharedMediaInfo.getUserId().equals(this.sdkProxy.get().loggedInUser().getUserId()))
        {
            sharedMediaInfo.setPaused(false);
        }
    }

    @Override
    public void notifyClientOnSelectedPhotoCreated(final SharedPhoto createdPhoto, final int createdPhotoIndex)
    {
        // The map is built before posting and captured by the Runnable, so the index is fixed at
        // call time.
        final Map<String,Object> bodyMap = new HashMap<>();

        bodyMap.put("groupSharedPhoto", createdPhoto);
        bodyMap.put("sharedPhotoIndex", createdPhotoIndex);

        // send in main thread
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                SharingSessionFSMProxy.this.facade.get().sendNotification("SdkGroupSharingPhotoCreated",
                        bodyMap);
            }
        });
    }

    @Override
    public void notifyClientOnSharingFailure()
    {
        // The group is read now, on the calling thread, and the Runnable reports that snapshot.
        final SdkGroup group = sdkGroupInfo();
        // send in main thread
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The failure type is always WEAK_NETWORK with a dialog transition; only the
                // message key and group change between the failure notifications.
                SharingSessionFSMProxy.this.sdkProxy.get().sendErrorMessage(
                    "SdkGroupSharingPhotoFailed",
                    null,
                    group,
                    ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
                    ISdkProxy.SdkFailureType.WEAK_NETWORK,
                    "SdkGeneralErrorType");
            }
        });
    }

    @Override
    public void notifyClientOnSharingVideoFailure()
    {
        // Same shape as the photo failure, reported under the video failure key.
        final SdkGroup group = sdkGroupInfo();

        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                SharingSessionFSMProxy.this.sdkProxy.get().sendErrorMessage(
                    "SdkGroupSharingVideoFailed",
                    null,
                    group,
                    ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
                    ISdkProxy.SdkFailureType.WEAK_NETWORK,
                    "SdkGeneralErrorType");
            }
        });
    }

    @Override
    public void notifyClientOnSharingSessionStarted()
    {
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the failure notifications, the group is looked up inside the Runnable, so
                // it reflects the group info when the main thread runs it.
                SharingSessionFSMProxy.this.facade.get().sendNotification(
                        "SdkGroupSharingSessionStarted", sdkGroupInfo() );
            }
        });
    }

    /**
     * notifies client on start failure with the given error type
     * @param groupLockedOrGeneral - error type passed on to the client
     */
    @Override
    public void notifyClientOnStartSharingFailure(final String groupLockedOrGeneral)
    {
        final SdkGroup group = sdkGroupInfo();
        this.mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The caller's error type is passed on as the last argument, where the other
                // failures pass the general error type.
                SharingSessionFSMProxy.this.sdkProxy.get().sendErrorMessage(
                        "SdkGroupSharingSessionStartFailed",
                        null,
                        group,
                        ISdkProxy.OnFailureTransitionType.SHOW_DIALOG,
                        ISdkProxy.SdkFailureType.WEAK_NETWORK,
                        groupLockedOrGeneral);
            }
        });
    }

    @Override
    public void notifyClientOnSharingSessionEnded()
    {
        SdkGroup group = sdkGroupInfo();
        // Sent straight away on the calling thread, not posted to the main thread; the pause and
        // resume notifications below do the same.
        this.facade.get().
                sendNotification("SdkGroupSharingSessionEnded", group);
    }

    @Override
    public void notifyClientOnSharingSessionPaused()
    {
        this.facade.get().
                sendNotification("SdkGroupSharingSessionPaused", sdkGroupInfo());
    }

    @Override
    public void notifyClientOnSharingSessionResumed()
    {
        this.facade.get().
                sendNotification("SdkGroupSharingSessionResumed", sdkGroupInfo());
    }

    // pass commands to fsm
    public void startOnGroup(final GroupId groupId, final List<IPhotoInfo> sharingPhotos, final int selectedIndex)
    {
        // The media type, queue and index are set before the start event, so the context's actions
        // see the photo data when they run.
        this.sharingMediaType.set(SharedMediaInfo.SharedMediaType.SHARED_MEDIA_PHOTO);
        this.sharingPhotoInfos = new ArrayList<>(sharingPhotos);
        this.selectedIndex = selectedIndex;
        getFSMContext().start(groupId);
    }

    public void startWithVideoSharingOnGroup(final GroupId groupId)
    {
        // Clears the photo queue and sets the -1 index, so uploadPhotos cannot run during a video
        // session.
        this.sharingMediaType.set(SharedMediaInfo.SharedMediaType.SHARED_MEDIA_LIVE_VIDEO);
        this.sharingPhotoInfos = null;
        this.selectedIndex = -1;
        getFSMContext().start(groupId);
    }

    public void endSessionWithGroupId(final GroupId groupId)
    {
        // The check throws IllegalArgumentException when a group is set and the id differs or is
        // null. For example, stored G1 with an argument of G2 throws, while a null stored group
        // accepts any argument.
        GroupId _curSharingGroup = getGroupId();
        // if sharing on diff group, this is wrong end session to unknown group scenario.
        Preconditions.checkArgument(_curSharingGroup == null
                || (groupId != null && groupId.equals(_curSharingGroup)),
                "end session called to wrong groupid");

        // Reached only when the group check passes.
        getFSMContext().endSession();
    }

    public void started(final GroupId groupId)
    {
        // The remaining commands forward their event to the context unchanged; any state change
        // comes from the actions it calls back.
        getFSMContext().started(groupId);
    }

    public void startFailed(final String groupLockedOrGeneral)
    {
        getFSMContext().startFailed(groupLockedOrGeneral);
    }

    public void photoToShareSelectedAtIndex(final int newSelectedIndex)
    {
        // The new index is not stored here; refreshUploadWithSelectedPhotoAtIndex stores it when
        // the context calls it.
        getFSMContext().selectedPhotoAtIndex(newSelectedIndex);
    }

    public void selectedPhotoCreated(final SharedPhoto sharedPhoto, final int photoIndex)
    {
        getFSMContext().selectedPhotoCreated(sharedPhoto, photoIndex);
    }

    public void selectedPhotoCreationFailed()
    {
        getFSMContext().selectedPhotoCreationFailed();
    }

    public void shareCreatedPhotoWithInfo(final SharedMediaInfo sharedInfoToShare, final GroupId groupId, final int sharedPhotoIndex)
    {
        // Uses the same group check as endSessionWithGroupId.
        GroupId _selectedGroup = getGroupId();
        // if sharing on diff group, this is wrong share to unknown group scenario.
        Preconditions.checkArgument(_selectedGroup == null
                        || (groupId != null && groupId.equals(_selectedGroup)),
                "groupId to share photo on is wrong");

        // if not selected this isn't relevant.
        if (_selectedGroup != null)
        {
            // Forwarded only when a group is set; with no group the check passes but the photo is
            // dropped.
            getFSMContext().shareCreatedPhoto(sharedInfoToShare, sharedPhotoIndex);
        }
    }

    public void selectedPhotoSharingFailed()
    {
        getFSMContext().selectedPhotoSharingFailed();
    }

    public void shareLiveVideo()
    {
        // Unlike startWithVideoSharingOnGroup, this sets no media type and clears no queue before
        // forwarding.
        getFSMContext().shareLiveVideo();
    }

    public void pauseMediaSharing()
    {
        getFSMContext().pauseMediaSharing();
    }

    public void resumeMediaSharing()
    {
        getFSMContext().resumeMediaSharing();
    }

    public void mediaSharingResumed()
    {
        // mediaSharingResumed reports the outcome of a resume, while resumeMediaSharing asks for
        // one; both go to the context as separate events.
        getFSMContext().mediaSharingResumed();
    }
}
