package com.belravan.client.sdk.internal.media;

import java.io.File;

public class GeneralUtils {

    private static final String TAG = "GeneralUtils";

    private GeneralUtils() {
    }

    /**
     * Deletes the file if it exists. Returns whether no file is left at the path.
     */
    public static boolean deleteFileUtil(String path, LogJNI logger) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        boolean deleted = file.delete();
        if (logger != null) {
            logger.d(TAG, (deleted ? "deleted " : "could not delete ") + path);
        }
        return deleted;
    }
}
