package co.pridania.thebudapp.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.picture.IPhotoInfo;

import java.io.File;

/**
 * A picture of the device gallery (id and date taken as MediaStore gives them) or a camera shot,
 * found by its file path.
 */
public class Image implements IPhotoInfo, Parcelable {

    public String id;
    public String dateTaken;
    private String mData;
    private Uri mUri;

    public Image() {
    }

    public void setData(String data) {
        mData = data;
        mUri = null;
    }

    /**
     * The MediaStore content uri, as for any picture shared from a file.
     */
    @Override
    public Uri getPhotoUri(Context context) {
        if (mUri == null) {
            mUri = id != null ? Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                    : Utils.getImageContentUri(context, new File(mData));
        }
        return mUri;
    }

    protected Image(Parcel in) {
        id = in.readString();
        dateTaken = in.readString();
        mData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(dateTaken);
        dest.writeString(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
