package co.pridania.thebudapp.customized.chips;

import android.net.Uri;

/**
 * One recipient: a contact's name and one of its addresses (a phone number or an e-mail). Typed
 * text that matched no contact has the text as both name and address.
 */
public class RecipientEntry {

    private final String mDisplayName;
    private final String mDestination;
    private final Uri mPhotoThumbnailUri;

    public RecipientEntry(String displayName, String destination, Uri photoThumbnailUri) {
        mDisplayName = displayName;
        mDestination = destination;
        mPhotoThumbnailUri = photoThumbnailUri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDestination() {
        return mDestination;
    }

    public Uri getPhotoThumbnailUri() {
        return mPhotoThumbnailUri;
    }
}
