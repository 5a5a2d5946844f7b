/*
 * Defines the error categories for a failed add-extra operation and maps server text codes to
 * them. Any unknown, null or empty code falls back to ERROR_NOT_DEFINED.
 */
package com.belravan.client.sdk.dataobjects;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public interface FailedToAddExtraInfo {
    ErrorType getErrorType();

    enum ErrorType {
        ERROR_NOT_DEFINED("NotDefined"),
        ERROR_TOO_MANY_GROUPS("TooManyGroups"),
        ERROR_INVALID_EMAIL("InvalidEmail"),
        ERROR_GROUP_NOT_FOUND("GroupNotFound");

        ErrorType(final String typeText) {
            this.typeText = typeText;
        }

        public static ErrorType getTypeByText(final String typeText) {
            ErrorType result;

            if (Strings.isNullOrEmpty(typeText)) {
                result = ERROR_NOT_DEFINED;
            } else {
                // The lookup is exact and case-sensitive: "InvalidEmail" gives
                // ERROR_INVALID_EMAIL, while "invalidemail" falls back to ERROR_NOT_DEFINED.
                result = ERROR_TYPE_MAP.get(typeText);
                if (result == null) {
                    result = ERROR_NOT_DEFINED;
                }
            }

            return result;
        }

        @Override
        public String toString() {
            // The undefined type prints as an empty string, and the others print their code.
            return (typeText.equals(NOT_DEFINED_TYPE_TEXT) ? "" : typeText);
        }

        private static final String NOT_DEFINED_TYPE_TEXT = "NotDefined";

        /**
         * Filled during static initialisation, which for an enum runs after all constants exist,
         * so values() is complete here.
         */
        private static final Map<String, ErrorType> ERROR_TYPE_MAP = new HashMap<String, ErrorType>() {{
            for (final ErrorType errorType : ErrorType.values()) {
                put(errorType.typeText, errorType);
            }
        }};

        private final String typeText;
    }
}
