package com.jaltatia.omada.common.constant;

/**
 * Codes are sparse (1, 4, 5, 6, 10). Use getCode(), never ordinal().
 */
public enum RadiusTerminateCause {
    USER_REQUEST(1),
    IDLE_TIMEOUT(4),
    SESSION_TIMEOUT(5),
    ADMIN_RESET(6),
    NAS_REQUEST(10),
    /**
     * The client used up its traffic quota; sent as Lost-Service.
     */
    TRAFFIC_LIMIT_EXCEEDED(3);

    private int code;

    private RadiusTerminateCause(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
