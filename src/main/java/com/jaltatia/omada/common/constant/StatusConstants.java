/*
 * ONLINE is taken from ConnectionState.CONNECTED when the class loads, so the two names always
 * match.
 */
package com.jaltatia.omada.common.constant;

public class StatusConstants {

    /**
     * Name of the connected device status.
     */
    public static final String ONLINE = ConnectionState.CONNECTED.getDescription();

    private StatusConstants() {
    }
}
