/*
 * Writes a MediaModel into an Android Parcel and rebuilds it, wrapping the model so it can travel
 * as a Parcelable. Each model gets an integer key in an IdentityCollection. The first write of a
 * model stores its key followed by its fields, a repeat write stores only the key, and reading
 * maps keys back to the same instance. Fields are taken from the model by name and passed back
 * through its six-argument constructor in the order they were written.
 */
package co.pridania.thebudapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MediaModel$$Parcelable implements Parcelable, ParcelWrapper<co.pridania.thebudapp.model.MediaModel> {

  private co.pridania.thebudapp.model.MediaModel mediaModel$$0;

  public MediaModel$$Parcelable(co.pridania.thebudapp.model.MediaModel mediaModel$$2) {
    mediaModel$$0 = mediaModel$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(mediaModel$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(co.pridania.thebudapp.model.MediaModel mediaModel$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
    // getKey returns -1 for a model not yet written with this collection; any other value means
    // only the key needs writing.
    int identity$$0 = identityMap$$0.getKey(mediaModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(mediaModel$$1));
      // Each value is fetched by field name, so renaming a field in MediaModel requires the same
      // change here.
      parcel$$1.writeString(InjectionUtil.getField(String.class, MediaModel.class, mediaModel$$1, "path"));
      ChatMessage.MediaType enum$$0 = ((ChatMessage.MediaType) InjectionUtil.getField(ChatMessage.MediaType.class, MediaModel.class, mediaModel$$1, "type"));
      parcel$$1.writeString(enum$$0 == null?null:enum$$0.name());
      parcel$$1.writeString(InjectionUtil.getField(String.class, MediaModel.class, mediaModel$$1, "senderName"));
      parcel$$1.writeString(InjectionUtil.getField(String.class, MediaModel.class, mediaModel$$1, "body"));
      // A null date is written as the flag -1 with no long; a present date is written as 1
      // followed by its value, so the reader knows whether a long follows.
      if ((InjectionUtil.getField(Long.class, MediaModel.class, mediaModel$$1, "date")) == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeLong((InjectionUtil.getField(Long.class, MediaModel.class, mediaModel$$1, "date")).longValue());
      }
      parcel$$1.writeParcelable(InjectionUtil.getField(ContentItem.class, MediaModel.class, mediaModel$$1, "contentItem"), flags);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public co.pridania.thebudapp.model.MediaModel getParcel() {
    return mediaModel$$0;
  }

  public static final Creator<co.pridania.thebudapp.model.MediaModel$$Parcelable> CREATOR = new Creator<co.pridania.thebudapp.model.MediaModel$$Parcelable>() {
    @Override
    public co.pridania.thebudapp.model.MediaModel$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new co.pridania.thebudapp.model.MediaModel$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public co.pridania.thebudapp.model.MediaModel$$Parcelable[] newArray(int size) {
      return new co.pridania.thebudapp.model.MediaModel$$Parcelable[size];
    }
  };

  public static co.pridania.thebudapp.model.MediaModel read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    co.pridania.thebudapp.model.MediaModel mediaModel$$4;
    int identity$$1 = parcel$$3.readInt();
    // A key already seen was written as a bare key, so the stored instance is returned without
    // reading any fields.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      mediaModel$$4 = ((co.pridania.thebudapp.model.MediaModel) identityMap$$1.get(identity$$1));
    } else {
      // Reserving the key before reading the fields marks this object as under construction, so a
      // nested reference back to it hits the reserved check above and throws.
      int key$$1 = identityMap$$1.reserve();
      String string$$2 = parcel$$3.readString();
      ChatMessage.MediaType enumValue$$1;
      String string$$1 = parcel$$3.readString();
      // Enum.valueOf throws IllegalArgumentException if the stored name matches no MediaType
      // constant.
      enumValue$$1 = (string$$1 == null) ? null : Enum.valueOf(ChatMessage.MediaType.class, string$$1);
      String string$$3 = parcel$$3.readString();
      String string$$4 = parcel$$3.readString();
      Long long$$0;
      // Any negative flag, such as the -1 written for null, means no long follows.
      if (parcel$$3.readInt() < 0) {
        long$$0 = null;
      } else {
        long long$$1 = parcel$$3.readLong();
        long$$0 = Long.valueOf(long$$1);
      }
      ContentItem contentItem$$0 = (ContentItem) parcel$$3.readParcelable(co.pridania.thebudapp.model.MediaModel$$Parcelable.class.getClassLoader());
      mediaModel$$4 = new MediaModel(string$$2, enumValue$$1, string$$3, string$$4, long$$0, contentItem$$0);
      identityMap$$1.put(key$$1, mediaModel$$4);
      // Stored under both keys, so later references to this model in the same parcel resolve to
      // this instance.
      identityMap$$1.put(identity$$1, mediaModel$$4);
    }
    return mediaModel$$4;
  }

}
