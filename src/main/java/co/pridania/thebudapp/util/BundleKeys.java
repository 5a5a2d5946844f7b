/*
 * String constants used as keys when passing values through Bundles and intent extras, so sender
 * and receiver agree on the same key.
 */
package co.pridania.thebudapp.util;

/**
 * Holds keys that we use for {@link android.os.Bundle}
 */
public class BundleKeys {

    /**
     * Unlike the other keys, this value is lowercase, so code must use the constant rather than
     * retyping the name as a literal.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_USER = "EXTRA_USER";
    public static final String EXTRA_GROUP = "EXTRA_GROUP";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    /**
     * This key is separate from EXTRA_GROUP and GROUP: a value stored under one is not found under
     * the others.
     */
    public static final String SDK_GROUP = "SDK_GROUP";
    public static final String SDK_GROUP_ID = "SDK_GROUP_ID";
    public static final String BACKGROUND_COLOR_ID = "BACKGROUND_COLOR_ID";
    public static final String POSITION = "POSITION";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String MANAGED_GROUP = "MANAGED_GROUP";
    public static final String MESSAGE_RES_ID = "MESSAGE_RES_ID";
    public static final String EXTRA_USERS = "EXTRA_USERS";
    public static final String EXTRA_ORGANIZATION = "EXTRA_ORGANIZATION";
    public static final String EXTRA_ORGANIZATIONS = "EXTRA_ORGANIZATIONS";
    public static final String EXTRA_SETTINGS = "EXTRA_SETTINGS";
    public static final String FORCE_ADDING_USERS = "FORCE_ADDING_USERS";
    public static final String ALBUM = "ALBUM";
    public static final String GROUP = "GROUP";
    public static final String IS_SEARCH_PUBLIC = "IS_SEARCH_PUBLIC";
    public static final String DURATION = "DURATION";
    public static final String ACTIVATION_DATA = "ACTIVATION_DATA";
    public static final String IS_CONNECTED = "IS_CONNECTED";
    public static final String MEDIA_SHARE_MODE = "MEDIA_SHARE_MODE";
    public static final String MEDIA_SHARE_ERROR = "MEDIA_SHARE_ERROR";
    public static final String CROP_SPEC = "CROP_SPEC";

    /**
     * The constructor is private so the class cannot be instantiated and only holds constants.
     */
    private BundleKeys() {
    }
}
