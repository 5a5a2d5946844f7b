package com.belravan.client.sdk.util;

public class ConfigurationConstants {

    /**
     * Holds only static flags, so no instances are made.
     */
    private ConfigurationConstants() {

    }

    /**
     * Global switch for debug logging. When enabled, the Logger writes to the Android log; otherwise it forwards
     * the messages to Crashlytics.
     */
    public static boolean DEBUG = false;

    public static boolean DEVELOPMENT_ENVIRONMENT_ON = false;

    /**
     * Copied from DEBUG once, when this class is initialised. DEBUG is not final, so setting it
     * later at runtime leaves FORCE_US unchanged.
     */
    public static final boolean FORCE_US = DEBUG;

    /**
     * Flag to choose whether to activate (ON/OFF) the "fast" camera access scheme.
     */
    public static final boolean FAST_CAMERA_ACCESS_ON = false;

    /**
     * Flag to indicate whether we use shorter delays throughout the UI.
     */
    public static final boolean SHORT_DELAYS = false;

    /**
     * If set to true, then all users in a group will be clones of the current
     * user.
     */
    public static final boolean CLONE_USERS_IN_GROUP = false;

    /**
     * How many clones to use for a group if CLONE_USERS_IN_GROUP is set to
     * TRUE.
     */
    public static final int USERS_IN_GROUP_CLONES_COUNT = 2;

}
