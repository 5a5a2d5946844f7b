package co.pridania.thebudapp.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import co.pridania.thebudapp.R;
import co.pridania.thebudapp.ui.activity.BaseActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.chat.ChatMessage;
import com.belravan.client.sdk.dataobjects.chat.ContentItem;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Strings;

import java.io.File;
import java.util.List;

public class IntentUtils {

    private static Logger sLogger = new Logger(IntentUtils.class.toString());

    public static void openBrowser(Context context, String url) {
        // Uri.parse does not validate the URL, and if no app handles it, startActivity throws
        // ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public static void openFile(Context context, String filePath, String mimeType) {
        if (filePath.startsWith("file://")) {
            filePath = filePath.replace("file://", "");
        }

        File file = new File(filePath);

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(file), mimeType);
        // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(target, 0);
        // If no activity matches, a toast is shown instead, so startActivity is only reached when
        // a viewer exists.
        if(infos.size() > 0) {
            Intent intent = Intent.createChooser(target, "Open " + mimeType);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "You may not have a proper app for viewing this content", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareContent(final Context context, ContentItem contentItem) {
        // Text items have no file to attach, so nothing happens for them.
        if (contentItem.getMediaType() != ChatMessage.MediaType.TEXT) {
            final Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            String filePath = contentItem.getLocalFilePath();
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }
            File newFile = new File(filePath);
            Uri contentUri = null;
            try {
                // The file must lie under a path configured for this provider authority; otherwise
                // getUriForFile throws and contentUri stays null.
                contentUri = FileProvider.getUriForFile(context,
                        "co.pridania.thebudwork.provider",
                        newFile);
            } catch (Exception e) {
                sLogger.e("exception on get content uri: " + e);
            }
            // A share needs both a URI and an existing file; otherwise only an error is logged.
            if (contentUri != null && newFile.exists()) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                // These are the defaults for documents: an octet-stream type, and a "Document
                // from" subject when a user is logged in.
                String type = "application/octet-stream";
                String subject = null;
                final User user = Utils.getSdkProxy().loggedInUser();
                if(user != null) {
                    subject = "Document from " + user.getDisplayName();
                }
                if (contentItem.getMediaType() == ChatMessage.MediaType.IMAGE) {
                    type = "image/jpeg";
                    if(user != null) {
                        subject = "Image from " + user.getDisplayName();
                    }
                } else if (contentItem.getMediaType() == ChatMessage.MediaType.VIDEO) {
                    type = "video/mp4";
                    if(user != null) {
                        subject = "Video from " + user.getDisplayName();
                    }
                } else if (contentItem.getMediaType() == ChatMessage.MediaType.VOICE || contentItem.getMediaType() == ChatMessage.MediaType.AUDIO) {
                    type = "audio/mp4";
                    if(user != null) {
                        subject = "Audio from " + user.getDisplayName();
                    }
                } else if (!Strings.isNullOrEmpty(contentItem.getMimeType())) {
                    type = contentItem.getMimeType();
                }

                shareIntent.setType(type);

                if(subject != null) {
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                // Lets the app picked in the chooser read the content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.send_to));
                context.startActivity(intent);
            } else {
                sLogger.e("cant share content at file path: " + filePath);
            }
        }
    }

    /**
     * ACTION_OPEN_DOCUMENT needs API 19. The user may pick several openable files of any type, and
     * the result comes back to the activity's onActivityResult under requestCode.
     */
    @TargetApi(19)
    public static void openDocumentSelection(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
        ActivityUtils.activityAppearFromRight(activity);
    }
}
