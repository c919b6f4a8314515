/*
 * Lists the states in order of progress. canHandleAdoptFailed groups the five adopting states.
 */
package com.jaltatia.omada.device.event.status;

/**
 * Net status of a device context, from discovery through adoption to a connected manage channel.
 */
public enum DeviceStatus {
    PENDING,
    DISCOVERY,
    REJECTED,
    PRE_REJECTED,
    ADOPTING,
    ADOPTING_PRE_ADOPT,
    ADOPTING_PRE_CONNECT,
    ADOPTING_STAGE2,
    ADOPTING_STAGE3,
    ADOPT_SUCCESS,
    CONNECTED;

    /**
     * An adopt failure is handled only while the device is still adopting.
     */
    public static boolean canHandleAdoptFailed(DeviceStatus status) {
        // ADOPT_SUCCESS, CONNECTED and the states before adopting all give false, and so does
        // null.
        return status == ADOPTING || status == ADOPTING_PRE_ADOPT || status == ADOPTING_PRE_CONNECT
                || status == ADOPTING_STAGE2 || status == ADOPTING_STAGE3;
    }
}
