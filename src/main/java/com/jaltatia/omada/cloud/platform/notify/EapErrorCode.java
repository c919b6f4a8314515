/*
 * Maps numeric error codes found in cloud replies to named values.
 */
package com.jaltatia.omada.cloud.platform.notify;

enum EapErrorCode {
    OK(0),
    UNKNOWN(-1),
    APP_NEVER_LOGIN(-20801),
    SERVER_INTERNAL_ERROR(-20000),
    METHOD_ERROR(-20103),
    PARAM_NOT_EXIST(-20104),
    PARAM_INVALID(-20107);

    public final int code;

    EapErrorCode(int code) {
        this.code = code;
    }

    /**
     * Linear scan over all constants; a code not listed, such as -20105, yields UNKNOWN rather
     * than null, so callers can switch on the result.
     */
    static EapErrorCode fromCode(int code) {
        for (EapErrorCode error : EapErrorCode.values()) {
            if (error.code == code) {
                return error;
            }
        }

        return UNKNOWN;
    }
}
