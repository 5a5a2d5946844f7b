/*
 * Holds the state of one shared-media session in a group: who shared it, the session id, a paused
 * flag, either a shared photo or a live video, and the pan and zoom view of the picture. The
 * static from method builds an instance from a decoded server map, picking photo or video by the
 * media_type string and handing photo parsing to SharedPhoto.from, then fills pan-zoom values from
 * view_args. Instances are passed around as Parcelables, and the copy constructor reuses the same
 * write and read pair, so writeToParcel and initFieldsFromParcel must list the fields in one
 * order.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.picture.IPhotoPanZoomInfo;
import com.belravan.client.sdk.dataobjects.user.UserId;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SharedMediaInfo implements Parcelable, IPhotoPanZoomInfo {

    // Creator that rebuilds instances from a Parcel
    public static final Parcelable.Creator<SharedMediaInfo> CREATOR = new Parcelable.Creator<SharedMediaInfo>() {

        @Override
        public SharedMediaInfo createFromParcel(Parcel in) {

            // The no-argument constructor sets the pan-zoom defaults first, and
            // initFieldsFromParcel then overwrites every field with the parcelled values.
            final SharedMediaInfo out = new SharedMediaInfo();
            initFieldsFromParcel(in, out);
            return out;
        }

        @Override
        public SharedMediaInfo[] newArray(int size) {

            return new SharedMediaInfo[size];
        }
    };

    /**
     * Defaults for an instance with no view yet: zoom scale 0 and center (0, 0).
     * setPictureCoordinatesFromArgs replaces them only when view_args carries values.
     */
    public static final float ZOOM_SCALE_ZERO = 0f;
    public static final PointF POINT_ZERO = new PointF(0f, 0f);
    // the shared media information related to the user who shared it ...
    private final AtomicReference<UserId> userId = new AtomicReference<UserId>();
    // the shared media session identifier
    private final AtomicReference<String> sessionId = new AtomicReference<String>();
    private final AtomicBoolean paused = new AtomicBoolean();

    /**
     * from sets at most one of photo and video, chosen by media_type; if setters put both in
     * place, activeSharedMediaType reports the photo.
     */
    private final AtomicReference<SharedPhoto> sharedPhoto = new AtomicReference<SharedPhoto>();
    private final AtomicReference<SharedVideo> sharedVideo = new AtomicReference<SharedVideo>();

    // picture pan & zoom feature information
    // picture pan zoom transform ...
    private float picturePanZoomScale;
    private PointF picturePanZoomCenter;

    public SharedMediaInfo() {
        picturePanZoomScale = ZOOM_SCALE_ZERO;
        picturePanZoomCenter = POINT_ZERO;
    }

    public SharedMediaInfo(SharedMediaInfo sourceSharedMediaInfo) {

        // copy the source shared media information through a temporary parcel
        final Parcel tempParcel = Parcel.obtain();
        sourceSharedMediaInfo.writeToParcel(tempParcel, 0);
        // Rewinds to the start so the reads see the data just written; otherwise reading would
        // begin at the end of the written data.
        tempParcel.setDataPosition(0);
        initFieldsFromParcel(tempParcel, this);
        // The parcel goes back to the pool here, so it must not be touched after this line.
        tempParcel.recycle();
    }

    public UserId getUserId() {

        return userId.get();
    }

    public void setUserId(UserId userId) {

        this.userId.set(userId);
    }

    public String getSessionId() {

        return sessionId.get();
    }

    public void setSessionId(String sessionId) {

        this.sessionId.set(sessionId);
    }

    public boolean isPaused() {

        return paused.get();
    }

    public void setPaused(boolean paused) {

        this.paused.set(paused);
    }

    public SharedPhoto getSharedPhoto() {

        return sharedPhoto.get();
    }

    public void setSharedPhoto(SharedPhoto sharedPhoto) {

        this.sharedPhoto.set(sharedPhoto);
    }

    public SharedVideo getSharedVideo() {

        return sharedVideo.get();
    }

    public void setSharedVideo(SharedVideo sharedVideo) {

        this.sharedVideo.set(sharedVideo);
    }

    @Override
    public PointF getPicturePanZoomCenter() {

        return picturePanZoomCenter;
    }

    @Override
    public float getPicturePanZoomScale() {

        return picturePanZoomScale;
    }

    public void setPicturePanZoomScale(float picturePanZoomScale) {

        this.picturePanZoomScale = picturePanZoomScale;
    }

    public void setPicturePanZoomCenter(PointF picturePanZoomCenter) {

        this.picturePanZoomCenter = picturePanZoomCenter;
    }


    /**
     * Returns null for a null or empty map. Any other map gives an instance, even when media_type
     * is missing or unknown; in that case neither photo nor video is set and activeSharedMediaType
     * gives SHARED_MEDIA_NOT_DEFINED.
     */
    public static SharedMediaInfo from(Map<String, Object> sharedMediaInfoContent) {

        final SharedMediaInfo out;
        if (sharedMediaInfoContent != null && sharedMediaInfoContent.size() > 0) {

            out = new SharedMediaInfo();
            out.setPaused(StructContentUtil.getBoolean(sharedMediaInfoContent, "paused"));
            final String userUniqueId = StructContentUtil.getString(sharedMediaInfoContent, "user_id");
            // A missing or empty user_id leaves the user unset here; for photos it may be filled
            // from the photo's own user_id below.
            if (!Strings.isNullOrEmpty(userUniqueId)) {

                final UserId userId = new UserId();
                userId.setIdentifier(userUniqueId);
                out.setUserId(userId);
            }
            out.setSessionId(StructContentUtil.getString(sharedMediaInfoContent, "session_id"));
            final String sharedMediaType = StructContentUtil.getString(sharedMediaInfoContent, "media_type");
            if (!Strings.isNullOrEmpty(sharedMediaType)) {

                // Matching ignores case, so "photo" or "PHOTO" also selects SHARED_MEDIA_PHOTO,
                // and any other text maps to SHARED_MEDIA_NOT_DEFINED.
                final SharedMediaType sharedMediaTypeE = SharedMediaType.getEnum(sharedMediaType);
                if (sharedMediaTypeE == SharedMediaType.SHARED_MEDIA_PHOTO) {

                    // retrieve the shared photo entity structure
                    final Map<String, Object> sharedPhotoMap = StructContentUtil.getMap(sharedMediaInfoContent, "photo");
                    // SharedPhoto.from returns null when the photo map has no _id, so the photo
                    // can stay unset even for a photo type.
                    if (sharedPhotoMap != null && sharedPhotoMap.size() > 0) {

                        final SharedPhoto sharedPhoto = SharedPhoto.from(sharedPhotoMap);
                        out.setSharedPhoto(sharedPhoto);
                    }
                    // Falls back to the photo's owner only when the top-level user_id was absent;
                    // for example {media_type: Photo, photo: {_id: p1, user_id: u7}} yields user
                    // u7.
                    if (out.getUserId() == null && out.getSharedPhoto() != null) {

                        out.setUserId(out.getSharedPhoto().getUserId());
                    }
                    // if there is a view_args structure, then parse it as well
                    final Map<String, Object> viewArgsMap = StructContentUtil.getMap(sharedMediaInfoContent, "view_args");
                    if (viewArgsMap != null && viewArgsMap.size() > 0) {

                        out.setPictureCoordinatesFromArgs(viewArgsMap);
                    }
                } else if (sharedMediaTypeE == SharedMediaType.SHARED_MEDIA_LIVE_VIDEO) {

                    // No video map is read; the video only carries the sharer's user id parsed
                    // above, which is null when user_id was missing.
                    final SharedVideo sharedVideo = new SharedVideo();
                    sharedVideo.setUserId(out.getUserId());
                    out.setSharedVideo(sharedVideo);
                }
            }
        } else {

            out = null;
        }
        return out;
    }

    /**
     * Values arrive as strings and go through Float.parseFloat, so a non-numeric string throws
     * NumberFormatException. A missing key becomes -1, meaning keep the current value. The center
     * changes only when both x_center and y_center are present, so x 0.5 and y 0.25 give
     * PointF(0.5, 0.25), while x alone leaves the previous center. A value that parses to exactly
     * -1 is handled like a missing one.
     */
    public void setPictureCoordinatesFromArgs(Map<String, Object> pictureCoordinatesFromArgsMap) {

        if (pictureCoordinatesFromArgsMap != null && pictureCoordinatesFromArgsMap.size() > 0) {

            final String xPanScale = StructContentUtil.getString(pictureCoordinatesFromArgsMap, "x_center");
            final String yPanScale = StructContentUtil.getString(pictureCoordinatesFromArgsMap, "y_center");
            final String panZoomScale = StructContentUtil.getString(pictureCoordinatesFromArgsMap, "zoom_scale");
            final float xPanScaleF = xPanScale != null ? Float.parseFloat(xPanScale) : -1;
            final float yPanScaleF = yPanScale != null ? Float.parseFloat(yPanScale) : -1;
            if (xPanScaleF != -1 && yPanScaleF != -1) {

                picturePanZoomCenter = new PointF(xPanScaleF, yPanScaleF);
            }
            final float panZoomScaleF = panZoomScale != null ? Float.parseFloat(panZoomScale) : -1;
            if (panZoomScaleF != -1) {

                picturePanZoomScale = panZoomScaleF;
            }
        }
    }

    /**
     * The photo is checked first, so it wins when both photo and video are set.
     */
    public SharedMediaType activeSharedMediaType() {

        SharedMediaType sharedMediaType = SharedMediaType.SHARED_MEDIA_NOT_DEFINED;
        if (getSharedPhoto() != null) {

            sharedMediaType = SharedMediaType.SHARED_MEDIA_PHOTO;
        } else if (getSharedVideo() != null) {

            sharedMediaType = SharedMediaType.SHARED_MEDIA_LIVE_VIDEO;
        }
        return sharedMediaType;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // The read order in initFieldsFromParcel must match these writes exactly. Null nested
        // objects are written as null parcelables and are read back as null.
        out.writeParcelable(userId.get(), flags);
        out.writeString(sessionId.get());
        out.writeValue(paused.get());
        out.writeParcelable(sharedPhoto.get(), flags);
        out.writeParcelable(sharedVideo.get(), flags);
        // picture zoom pan scale and center
        out.writeFloat(picturePanZoomScale);
        out.writeParcelable(picturePanZoomCenter, flags);
    }

    private static void initFieldsFromParcel(Parcel in, SharedMediaInfo out) {

        out.setUserId((UserId) in.readParcelable(UserId.class.getClassLoader()));
        out.setSessionId(in.readString());
        // paused is written with writeValue as a Boolean, so it is read back with readValue and
        // cast to Boolean before it is unboxed into setPaused.
        out.setPaused((Boolean) in.readValue(Boolean.class.getClassLoader()));
        out.setSharedPhoto((SharedPhoto) in.readParcelable(SharedPhoto.class.getClassLoader()));
        out.setSharedVideo((SharedVideo) in.readParcelable(SharedVideo.class.getClassLoader()));
        // picture zoom pan scale and center
        out.setPicturePanZoomScale(in.readFloat());
        out.setPicturePanZoomCenter((PointF) in.readParcelable(PointF.class.getClassLoader()));
    }

    // nested shared media type enumeration ...
    public enum SharedMediaType {

        // default (not defined) shared media type value constant
        SHARED_MEDIA_NOT_DEFINED("not_defined"),
        // photo shared media type value constant
        SHARED_MEDIA_PHOTO("Photo"),
        // live video shared media type value constant
        SHARED_MEDIA_LIVE_VIDEO("LiveVideo");

        private final String text;

        SharedMediaType(String text) {

            this.text = text;
        }

        /**
         * The not-defined constant prints as an empty string. getEnum turns away empty input
         * before matching, so this constant is never picked by a text match and is only returned
         * as the fallback.
         */
        @Override
        public String toString() {

            return text.equals("not_defined") ? "" : text;
        }

        public static SharedMediaType getEnum(String text) {

            final SharedMediaType out;
            if (!Strings.isNullOrEmpty(text)) {

                SharedMediaType sharedMediaType = SHARED_MEDIA_NOT_DEFINED;
                for (SharedMediaType sharedMediaTypeE : SharedMediaType.values()) {

                    if (sharedMediaTypeE.toString().equalsIgnoreCase(text)) {

                        sharedMediaType = sharedMediaTypeE;
                        break;
                    }
                }

                out = sharedMediaType;
            } else {

                out = SHARED_MEDIA_NOT_DEFINED;
            }
            return out;
        }
    }
}
