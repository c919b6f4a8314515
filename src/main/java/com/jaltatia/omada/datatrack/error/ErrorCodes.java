/*
 * Holds the JSON key that DataCloudClient uses for its -10000 fallback error code.
 */
package com.jaltatia.omada.datatrack.error;

public class ErrorCodes {
    private ErrorCodes() {
    }

    public static final String KEY_ERROR_CODE = "error_code";

}
