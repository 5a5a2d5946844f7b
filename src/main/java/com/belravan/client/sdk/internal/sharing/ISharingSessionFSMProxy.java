/*
 * Declares the calls the media sharing session state machine makes on its owner. All thirty
 * methods return void, so none hands a result back through its return value. Their parameters
 * carry only group ids, shared media and photo objects, int indexes, a cache flag and a String.
 */
package com.belravan.client.sdk.internal.sharing;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;

/**
 * Actions the media sharing session state machine calls on its owner.
 */
public interface ISharingSessionFSMProxy {
    void setSessionGroupId(GroupId sessionGroupId);

    void resetAllSharingInfo();

    void clearMediaSharingQueue();

    /**
     * Same signatures as markTaskAsStarted and markTaskAsEnded in the group connection proxy.
     */
    void markTaskAsStarted();

    void markTaskAsEnded();

    void startSharingSession(GroupId groupId);

    void cancelStartingSession();

    void endSharingSession();

    void startPauseMediaSharingCall();

    void startResumeMediaSharingCall();

    void cancelResumeMediaSharingCall();

    void shareMedia(GroupId shareOnGroupId);

    void refreshUploadWithSelectedPhotoAtIndex(int newSelectedIndex);

    /**
     * Takes the media info together with a photo index given as a plain int.
     */
    void startSharePhotoCall(SharedMediaInfo mediaInfoToShare, int photoIndex);

    void cancelUploadingPhotosAndClearCache(boolean shouldClearCache);

    void startSharingLiveVideo();

    void cancelSharingLiveVideo();

    void resumeSharingLiveVideo();

    void updateGroupOnSharingSessionStarted();

    void updateGroupOnSharingSessionEnded();

    void updateGroupOnSharingSessionPaused();

    void updateGroupOnSharingSessionResumed();

    void notifyClientOnSelectedPhotoCreated(SharedPhoto createdPhoto, int createdPhotoIndex);

    void notifyClientOnSharingFailure();

    void notifyClientOnSharingVideoFailure();

    void notifyClientOnSharingSessionStarted();

    /**
     * The failure kind arrives as a String, not as a typed value.
     */
    void notifyClientOnStartSharingFailure(String groupLockedOrGeneral);

    void notifyClientOnSharingSessionEnded();

    void notifyClientOnSharingSessionPaused();

    void notifyClientOnSharingSessionResumed();
}
