/*
 * Static helpers for an Android client SDK. They make random IDs and MD5 hashes, split identifiers
 * of the form counter_id, and build file names and extensions. They also turn paths into URIs and
 * read media details from a URI: display name, a metadata map, EXIF orientation, single columns
 * and video thumbnail frames. The class holds no mutable state. Content URIs are read through
 * ContentResolver queries whose cursors are closed in finally blocks, while file URIs and
 * scheme-less paths go straight to the filesystem.
 */
package com.belravan.client.sdk.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.belravan.client.sdk.util.Logger;
import com.facebook.common.util.UriUtil;
import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.ByteString;

public class SdkUtils {

    /**
     * Wraps the input's toString() in double quotes, so 42 becomes "42". Quotes inside the text
     * are not escaped, and a null input throws NullPointerException.
     */
    public static final Function<Object, String> TO_DOUBLE_QUOTES = new Function<Object, String>() {
        @Override
        public String apply(final Object input) {
            return String.format(Locale.US, "\"%s\"", input.toString());
        }
    };

    public static final int MILLIS_IN_SECOND = 1000;
    public static final int SECONDS_IN_MINUTE = 60;

    /**
     * Separator between the counter and the unique id in identifiers read by readCounterFromString
     * and getUniqueIdFromIdentifier; for example "3_abc" holds counter 3 and id "abc".
     */
    public static final String READ_ID_SEPARATOR = "_";

    public static final String HTTPS_SCHEME_SLASHED = "https://";
    public static final String HTTP_SCHEME_SLASHED = "http://";
    public static final String LOCAL_CONTENT_SCHEME_SLASHED = "content://";
    public static final String LOCAL_FILE_SCHEME_SLASHED = "file://";
    public static final String DATA_SCHEME_SLASHED = "data://";
    public static final String LOCAL_ASSET_SCHEME_SLASHED = "asset://";

    /**
     * Unlike the public prefixes above, this holds only the separator that follows a scheme name.
     */
    private static final String SCHEME_SLASHES = "://";

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static String generateUUIDWithDefaultFormat() {
        // Removing the four hyphens from the random UUID leaves 32 hex characters.
        return generateUUID().replaceAll("-", "");
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes of the text; a null text
     * throws NullPointerException.
     */
    public static String md5Hex(final String text) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] messageDigest = md5.digest(text.getBytes("UTF-8"));
            return ByteString.of(messageDigest).hex();
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            // MD5 and UTF-8 must both be present on every Java platform, so reaching this branch
            // means the runtime itself is broken, not that the input was bad.
            throw new AssertionError(ex);
        }
    }

    public static String capitalizeFirstLetter(final String original) {
        if (original == null || original.length() == 0) {
            return original;
        }
        // toUpperCase() with no argument uses the default locale, so the first letter can map
        // differently on devices with some locales; the rest of the string is left as is.
        return original.substring(0, 1).toUpperCase() + original.substring(1);
    }

    public static int readCounterFromString(@Nullable final String string) {
        int result = 0;
        if (!Strings.isNullOrEmpty(string)) {
            // String.split drops trailing empty parts, so "3_" yields just ["3"] and returns 0,
            // not 3.
            final String[] splitted = string.split(READ_ID_SEPARATOR);
            // A single part means the string has no counter, so result stays 0. Otherwise the
            // first part must be numeric: "3_abc" gives 3, while "x_abc" makes Integer.parseInt
            // throw NumberFormatException.
            if (splitted.length != 1) {
                result = Integer.parseInt(splitted[0]);
            }
        }
        return result;
    }

    public static String getUniqueIdFromIdentifier(final String identifier) {
        String result = "";
        if (Strings.isNullOrEmpty(identifier)) {
            return result;
        }

        // This split also drops trailing empty parts: "abc" gives "abc", "3_abc" gives "abc", and
        // "3_" gives "3". Any parts past the second are ignored, so "3_ab_c" gives "ab".
        String[] splited = identifier.split(READ_ID_SEPARATOR);
        if (splited.length == 1) {
            result = splited[0];
        } else {
            result = splited[1];
        }
        return result;
    }

    public static String textByRemovingEmojii(final String text) {
        if (Strings.isNullOrEmpty(text)) {
            return "";
        }

        // The pattern is compiled on every call. It removes each run of the surrogate code units
        // in the listed ranges.
        Pattern emoticons = Pattern.compile("[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = emoticons.matcher(text);

        return m.replaceAll("");
    }

    @Nullable
    public static Uri getUriFromPath(@Nullable String path) {
        if (Strings.isNullOrEmpty(path)) {
            return null;
        }

        Uri uri = UriUtil.parseUriOrNull(path);
        if (uri != null) {
            boolean isFileUrl = UriUtil.isLocalFileUri(uri);
            boolean resolvePath = false;
            // It can be a file existing on this path
            if (isFileUrl) {
                resolvePath = true;
            } else if (uri.getScheme() == null) {
                // no uri scheme, so it can still be supposed to be a path to a file
                resolvePath = true;
            }

            if (resolvePath) {
                // For a file URI only the decoded path part is used, so the scheme is not kept in
                // the File name; a scheme-less input is used whole as the path.
                path = isFileUrl ? uri.getPath() : path;
                uri = SdkUtils.getUriForFile(new File(path));
            }
        }
        return uri;
    }

    @NonNull
    public static Uri getUriForFile(@NonNull final File file) {
        return UriUtil.getUriForFile(file);
    }

    public static String getFileExtension(final File file) {
        return getFileExtension(file.getName());
    }

    public static String getFileExtension(final String fileName) {
        // A dot at index 0 counts as no extension, so ".hidden" and "README" both give "".
        // "photo.JPG" gives "JPG", without the dot and with its case unchanged.
        final int extIndex = fileName.lastIndexOf(".");
        return extIndex <= 0 ? "" : fileName.substring(extIndex + 1);
    }

    public static String replaceFileExtension(final String filePath, final String newExtension) {
        // The last dot in the whole path marks where the extension starts.
        final int extIndex = filePath.lastIndexOf(".");

        return replaceFileExtension(filePath, extIndex, newExtension);
    }

    public static String replaceFileExtension(final String filePath, final int extIndex, final String newExtension) {
        // With no dot the new extension is appended, so "a/b" with "jpg" becomes "a/b.jpg".
        // Otherwise everything up to and including the dot is kept, so "a/b.png" becomes
        // "a/b.jpg".
        if (extIndex == -1) {
            return filePath + "." + newExtension;
        }
        return filePath.substring(0, extIndex + 1) + newExtension;
    }

    public static boolean isImageExtension(final String fileExtenstion) {
        // Each entry starts with a dot, so the argument must include one as well; matching ignores
        // case, so ".JPG" matches.
        String[] imageExtensionList = {".jpg", ".jpeg", ".jpe", ".png"};
        for (String extension : imageExtensionList) {
            if (fileExtenstion.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public static String thumbnailNameFromFileName(final String fileName) {
        // An empty or null name is replaced by one built from the current time, so the method
        // always returns a usable name, such as "thumb_file_<millis>.jpg". "video.mp4" gives
        // "thumb_video.jpg".
        final String safeFileName = Strings.isNullOrEmpty(fileName) ? "file_" + System.currentTimeMillis() : fileName;
        final String extension = "jpg";
        return "thumb_" + replaceFileExtension(safeFileName, extension);
    }

    public static String getFileName(final Context context, final Uri uri) {
        String result = null;
        // Only content URIs are queried for a display name; every other scheme goes straight to
        // the path fallback below.
        if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // If the DISPLAY_NAME column is missing, getColumnIndex returns -1 and the
                    // read fails. That failure is caught below, sets result back to null and leads
                    // to the path fallback.
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            // The fallback keeps the text after the last slash of the URI path, so
            // ".../docs/a.pdf" gives "a.pdf".
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    public static int getExifOrientation(final Context context, final Uri uri) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;

        // 1. Trying to find EXIF orientation
        if (uri.getScheme() != null && UriUtil.isLocalContentUri(uri)) {
            // A content URI is asked for the MediaStore orientation in degrees, which is mapped to
            // an EXIF constant. Any other URI is read as a file path with ExifInterface. If the
            // value cannot be read, the result is ORIENTATION_UNDEFINED.
            final String[] projection = new String[] { MediaStore.Images.Media.ORIENTATION };
            Cursor contentCursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (contentCursor != null) {
                try {
                    if (contentCursor.moveToFirst() == false) {
                        // Returning here still runs the finally block, so the cursor is closed
                        // even when it has no rows.
                        return orientation;
                    }
                    // The projection has just the orientation column, so it sits at index 0.
                    int columnIndexOfOrientation = 0;
                    int degreeValue = contentCursor.getInt(columnIndexOfOrientation);
                    orientation = SdkUtils.exifOrientationFromDegrees(degreeValue);
                } catch (IllegalStateException | CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    contentCursor.close();
                }
            }
        } else {
            try {
                // This reads EXIF from the file at the URI path; an unreadable file is logged
                // through printStackTrace and the result stays undefined.
                ExifInterface exif = new ExifInterface(uri.getPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return orientation;
    }

    /**
     * Only exact right angles map to a rotation. Any other value, such as 0 or 45, returns
     * ORIENTATION_UNDEFINED rather than ORIENTATION_NORMAL.
     */
    public static int exifOrientationFromDegrees(int degrees) {
        switch (degrees) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /**
     * This is the inverse of exifOrientationFromDegrees for the three rotations; every other
     * constant, including flips and transposes, returns 0.
     */
    public static int degreesFromExifOrientation(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
        return 0;
    }

    /**
     * The map is keyed by MediaStore column names, and each key is added only when its value could
     * be read. An unsupported scheme, a file that does not exist, or a null cursor gives an empty
     * map.
     */
    @NonNull
    public static Map<String, ?> getFileMetadataFromURI(final ContentResolver cr, @NonNull final Uri uri) {
        final Map<String, Object> result = new HashMap<>();

        if (uri.getScheme() != null && UriUtil.isLocalContentUri(uri)) {
            Cursor contentCursor = cr.query(uri, null, null, null, null);
            if (contentCursor != null) {
                try {
                    final int columnIndexOfSize = contentCursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                    final int columnIndexOfData = contentCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    final int columnIndexOfDisplayName = contentCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    final int columnIndexOfTitle = contentCursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                    final int columnIndexOfMimeType = contentCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);

                    // moveToFirst's result is not checked. On an empty cursor each read below
                    // throws, is caught by its own try, and is skipped.
                    contentCursor.moveToFirst();
                    // Each column is read in its own try, so a failure in one column still lets
                    // the others be added to the map.
                    try {
                        if (columnIndexOfData != -1) {
                            result.put(MediaStore.MediaColumns.DATA, contentCursor.getString(columnIndexOfData));
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (columnIndexOfSize != -1) {
                            result.put(MediaStore.MediaColumns.SIZE, contentCursor.getLong(columnIndexOfSize));
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (columnIndexOfDisplayName != -1) {
                            result.put(MediaStore.MediaColumns.DISPLAY_NAME, contentCursor.getString(columnIndexOfDisplayName));
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (columnIndexOfTitle != -1) {
                            result.put(MediaStore.MediaColumns.TITLE, contentCursor.getString(columnIndexOfTitle));
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (columnIndexOfMimeType != -1) {
                            result.put(MediaStore.MediaColumns.MIME_TYPE, contentCursor.getString(columnIndexOfMimeType));
                        } else {
                            // If the provider has no MIME column, the resolver's own type for the
                            // URI is used, which may be null.
                            result.put(MediaStore.MediaColumns.MIME_TYPE, cr.getType(uri));
                        }
                    } catch (Exception ignored) {
                    }
                } finally {
                    contentCursor.close();
                }
            }
        } else if (UriUtil.isLocalFileUri(uri) || uri.getScheme() == null) {
            File metaDataFile = new File(uri.getPath());

            if (metaDataFile.exists()) {
                // DATA holds the whole URI string here, not the bare file path as a content
                // provider might.
                result.put(MediaStore.MediaColumns.DATA, uri.toString());
                result.put(MediaStore.MediaColumns.SIZE, metaDataFile.length());
                result.put(MediaStore.MediaColumns.DISPLAY_NAME, metaDataFile.getName());
                result.put(MediaStore.MediaColumns.TITLE, metaDataFile.getName());

                // read a MIME type from the extension, since it is a local file
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(metaDataFile));
                if (mimeType != null) {
                    result.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                }
            }
        }
        return result;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getContentStringColumn(context, uri, selection, selectionArgs, MediaStore.Images.Media.DATA);
    }

    public static String getContentStringColumn(Context context, Uri uri, String selection, String[] selectionArgs,
                                                String column) {
        return getContentColumn(context, uri, selection, selectionArgs, column, String.class);
    }

    public static Long getContentLongColumn(Context context, Uri uri, String selection, String[] selectionArgs,
                                            String column) {
        return getContentColumn(context, uri, selection, selectionArgs, column, Long.class);
    }

    /**
     * The query reads only the first row. It returns null when the cursor is null or empty, when
     * the column is missing, or when the class is not Integer, Long or String. The cursor is
     * always closed in finally.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getContentColumn(Context context, Uri uri, String selection, String[] selectionArgs,
                                          String column, Class<T> clazz) {
        Cursor cursor = null;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int column_index = cursor.getColumnIndex(column);

            if (column_index == -1) {
                return null;
            }

            if (clazz == Integer.class) {
                return clazz.cast(cursor.getInt(column_index));
            }

            if (clazz == Long.class) {
                return clazz.cast(cursor.getLong(column_index));
            }

            // cursor.getString may itself return null for a SQL NULL value, and that null is
            // returned to the caller as is.
            if (clazz == String.class) {
                return clazz.cast(cursor.getString(column_index));
            }

            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Gets the preview image from Video file
     *
     * @param context  - the context
     * @param fileUri  - the Uri of the video file
     * @param logger   - logger
     * @return an instance of Bitmap
     */
    public static Bitmap generateVideoThumbnailBitmap(Context context, Uri fileUri, Logger logger) {
        // try to get a frame at -1 position first
        Bitmap bitmap = generateVideoThumbnailBitmap(context, fileUri, logger, -1);
        // A negative time tells MediaMetadataRetriever to return any frame it judges
        // representative. Frame 0 is tried only when that gives no bitmap, so the result can still
        // be null.
        if (bitmap == null) {
            // no frame was obtained, so try to get it at position 0
            bitmap = generateVideoThumbnailBitmap(context, fileUri, logger, 0);
        }
        return bitmap;
    }


    /**
     * Position is a time in microseconds, passed to getFrameAtTime. The method returns null when
     * the source can't be opened or decoded.
     */
    private static Bitmap generateVideoThumbnailBitmap(Context context, Uri fileUri, Logger logger, long position) {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        if (logger != null) {
            logger.d("-generateVideoThumbnailBitmap- at " + position);
        }

        FileInputStream stream = null;
        try {
            if (UriUtil.isLocalContentUri(fileUri)) {
                // The cast assumes the resolver returns a file-backed stream so its file
                // descriptor can be handed to the retriever. Any other stream type throws
                // ClassCastException, which the RuntimeException catch below turns into a null
                // result.
                stream = (FileInputStream) context.getContentResolver().openInputStream(fileUri);
                retriever.setDataSource(stream.getFD());
            } else {
                // Non-content URIs are read from their path, so a remote scheme will not work
                // here.
                retriever.setDataSource(fileUri.getPath());
            }

            if (logger != null) {
                logger.d("-generateVideoThumbnailBitmap- retriever.setDataSource at " + position);
            }

            bitmap = retriever.getFrameAtTime(position);
            if (logger != null) {
                logger.d("-generateVideoThumbnailBitmap- at done = " + bitmap);
            }
        } catch (IllegalArgumentException | IOException ex) {
            // Assume this is a corrupt video file
            if (logger != null) {
                logger.e("-generateVideoThumbnailBitmap- Exception error: " + ex);
            }
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            if (logger != null) {
                logger.e("-generateVideoThumbnailBitmap- RuntimeException error: " + ex);
            }
        } finally {
            // The stream and the retriever are closed in separate try blocks, so a failure closing
            // the stream still lets the retriever be released.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (RuntimeException | IOException ignored) {
            }
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {
                if (logger != null) {
                    logger.e("-generateVideoThumbnailBitmap- RuntimeException release error: " + ex);
                }
            }
        }

        return bitmap;
    }

}
