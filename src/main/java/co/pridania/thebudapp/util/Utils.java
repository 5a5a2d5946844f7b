package co.pridania.thebudapp.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import co.pridania.thebudapp.api.mediators.core.CoreGroupsMediator;
import co.pridania.thebudapp.api.mediators.core.TopNotificationsMediator;
import co.pridania.thebudapp.customized.onboarding.ToolTip;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.component.AvatarsAndUserMenu;
import co.pridania.thebudapp.ui.utils.BlockingSystemClickListenerDecorator;
import co.pridania.thebudapp.ui.utils.OnClickListenerDecorator;

import com.belravan.client.sdk.IConfigurationsProxy;
import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.group.ConnectionAvatarSessionState;
import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.user.User;
import com.belravan.client.sdk.dataobjects.user.UserId;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.puremvc.java.multicore.patterns.facade.Facade;

/**
 * Shared helpers of the app: access to the MVC core and the SDK, the trace loggers, and small
 * user, group and view utilities.
 */
public class Utils {

    /**
     * Key of the application's PureMVC multicore facade, created by App. A host that runs the app
     * several times in one process gives each run its own key.
     */
    public static String FACADE_KEY = "TheBudApp";

    public static final TraceLogger MVC_TRACE_LOGGER = new TraceLogger("MVC_TRACE");
    public static final TraceLogger TRACE_LOGGER = new TraceLogger("TRACE");
    public static final TraceLogger UI_TRACE_LOGGER = new TraceLogger("UI_TRACE");

    /**
     * Connected to the group's server but the audio is not up yet.
     */
    public static final Set<Group.ConnectionState> ESTABLISHING_MEDIA_CONNECTION_STATES = Collections.unmodifiableSet(
            EnumSet.of(Group.ConnectionState.SERVER_CONNECTING, Group.ConnectionState.SERVER_CONNECTED,
                    Group.ConnectionState.MEDIA_CONNECTING));

    private static final String ISSUE_REPORT_ADDRESS = "feedback@app.example";

    private Utils() {
    }

    /**
     * @return the application's facade, or null before App has created it
     */
    public static Facade getFacade() {
        return Facade.hasCore(FACADE_KEY) ? Facade.getInstance(FACADE_KEY) : null;
    }

    public static ISdkProxy getSdkProxy() {
        return (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
    }

    public static IConfigurationsProxy getConfigurationsProxy() {
        return (IConfigurationsProxy) getFacade().retrieveProxy("ConfigurationsProxy");
    }

    public static TopNotificationsMediator getTopNotificationsMediator() {
        return (TopNotificationsMediator) getFacade().retrieveMediator(TopNotificationsMediator.NAME);
    }

    public static CoreGroupsMediator getCoreGroupsMediator() {
        return (CoreGroupsMediator) getFacade().retrieveMediator("GroupsListMediator");
    }

    /**
     * Clicks pass only while the SDK does not block the system for external events.
     */
    public static OnClickListenerDecorator getDefaultClickListenerDecorator(View.OnClickListener listener) {
        return new BlockingSystemClickListenerDecorator(listener) {
            @Override
            protected void onBlocked(View view) {
                UI_TRACE_LOGGER.w("blocked click: system is blocked");
            }
        };
    }

    public static boolean isSystemBlocked() {
        return getSdkProxy().systemIsBlockedForExternalEvents();
    }

    /**
     * A pending user was invited but has not activated an account yet.
     */
    public static boolean isUserPending(User user) {
        return !user.getActive();
    }

    /**
     * True when every member other than the current user is pending, also when there is no other
     * member.
     */
    public static boolean onlyPendingUsersInGroup(SdkGroup group) {
        UserId currentUserId = App.preferenceManager.getCurrentUser().getUserId();
        for (User user : group.getGroup().getUsers()) {
            if (!currentUserId.equals(user.getUserId()) && !isUserPending(user)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The avatars show the members who are not pending; the rest are counted as pendings.
     */
    public static List<User> getUserListForAvatarsContainer(SdkGroup group) {
        List<User> users = new ArrayList<>();
        for (User user : group.getGroup().getUsers()) {
            if (!isUserPending(user)) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * The state of the user's first session decides, as in the group's sorted avatars; a user
     * without sessions is online or offline.
     */
    public static AvatarsAndUserMenu.CallState getUserStatus(User user, SdkGroup group) {
        boolean online = group.isUserAvatarOnline(user.getUserId());
        List<ConnectionAvatarSessionState> states = group.getAvatarStates() != null
                ? group.getAvatarStates().get(user.getUserId()) : null;
        if (states == null || states.isEmpty()) {
            return online ? AvatarsAndUserMenu.CallState.ONLINE : AvatarsAndUserMenu.CallState.OFFLINE;
        }
        switch (states.get(0).getState()) {
            case RINGING:
                return AvatarsAndUserMenu.CallState.CALLING;
            case MISSED_CALL:
                return AvatarsAndUserMenu.CallState.MISSED;
            case ONLINE:
                return AvatarsAndUserMenu.CallState.ONLINE;
            case IN_PHONE_CALL:
                return AvatarsAndUserMenu.CallState.OTHER_CALL;
            case MUTED:
                return AvatarsAndUserMenu.CallState.MUTED;
            default:
                return AvatarsAndUserMenu.CallState.OFFLINE;
        }
    }

    /**
     * The display name, else the e-mail, else the phone number.
     */
    public static String getDisplayableName(User user) {
        if (!TextUtils.isEmpty(user.getDisplayName())) {
            return user.getDisplayName();
        }
        if (!TextUtils.isEmpty(user.getEmail())) {
            return user.getEmail();
        }
        return user.getPhoneNumber() != null ? user.getPhoneNumber().getNumber() : "";
    }

    public static ToolTip getTooltip(Context context, int textResId) {
        return new ToolTip().withText(context.getString(textResId));
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float getDisplayDensity(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.density;
    }

    public static void showCenteredToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Null is ignored; a failure to close is only logged.
     */
    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                TRACE_LOGGER.e("Can't close " + closeable, e);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static Notification buildNotificationCheckingVersion(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.build();
        }
        return builder.getNotification();
    }

    public static Uri getRawResourceUri(int rawResourceId, Context context) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResourceId);
    }

    /**
     * A new, time-stamped file in the app's folder of the shared pictures directory.
     *
     * @param type MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO
     * @return null when the folder can't be created or the type is neither
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "TheBud");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            TRACE_LOGGER.e("failed to create directory " + mediaStorageDir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        } else if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            return new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");
        }
        return null;
    }

    /**
     * The media store's content URI of an image file, or its file URI when the store does not hold
     * it (since API 29 the store takes no file paths). Null when the file does not exist.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        } finally {
            closeCloseable(cursor);
        }
        return imageFile.exists() ? Uri.fromFile(imageFile) : null;
    }

    /**
     * Opens the mail app with an issue report: app version, device, Android version and user.
     */
    public static void sendEmailIssueReport(Activity activity) {
        User user = App.preferenceManager.getCurrentUser();
        String body = String.format(Locale.US, "App version: %s%nDevice: %s %s%nAndroid: %s (API %d)%nUser: %s %s",
                getConfigurationsProxy().getAppVersion(), Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, user.getUserId(), user.getEmail());
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", ISSUE_REPORT_ADDRESS, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Issue report");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, "Send issue report..."));
    }
}
