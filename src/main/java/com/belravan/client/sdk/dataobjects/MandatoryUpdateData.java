/*
 * Describes a required app update: when it is enforced, a message to show and a download link. The
 * enforcement type is parsed from server text.
 */
package com.belravan.client.sdk.dataobjects;

import com.google.common.base.Strings;

public class MandatoryUpdateData {
    public enum MandatoryUpdateType {
        MANDATORY_UPDATE_NOT_DEFINED("not_defined"),
        MANDATORY_UPDATE_FORCE_ON_LOAD_SETTINGS("on_load_settings"),
        MANDATORY_UPDATE_FORCE_IF_NOT_CONNECTED("not_connected"),
        MANDATORY_UPDATE_FORCE_ALWAYS("always");

        private final String text;

        MandatoryUpdateType(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return (text.equals(NOT_DEFINED_TYPE_TEXT) ? "" : text);
        }

        public static MandatoryUpdateType getEnum(String text) {
            MandatoryUpdateType type = MANDATORY_UPDATE_NOT_DEFINED;

            // Matching uses toString() case-insensitively, so "ALWAYS" gives
            // MANDATORY_UPDATE_FORCE_ALWAYS. Since the undefined type prints as "", the text
            // "not_defined" matches nothing and reaches the same default anyway.
            if (!Strings.isNullOrEmpty(text)) {
                for (MandatoryUpdateType obj : MandatoryUpdateType.values()) {
                    if (obj.toString().equalsIgnoreCase(text)) {
                        type = obj;
                        break;
                    }
                }
            }
            return type;
        }

        private static final String NOT_DEFINED_TYPE_TEXT = "not_defined";
    }

    /**
     * Stores the arguments as given with no null checks. The fields have no setters, so they are
     * fixed after construction.
     */
    public MandatoryUpdateData(MandatoryUpdateType type, String message, String link) {
        this.type = type;
        this.message = message;
        downloadLink = link;
    }

    public String getMessage() {
        return message;
    }

    public MandatoryUpdateType getType() {
        return type;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    private MandatoryUpdateType type;
    private String message;
    private String downloadLink;


}
