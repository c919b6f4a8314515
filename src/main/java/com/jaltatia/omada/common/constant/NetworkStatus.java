/*
 * Holds one default, taken from EnableFlag so that both always match.
 */
package com.jaltatia.omada.common.constant;

public class NetworkStatus {

    /**
     * A new switch network is enabled.
     */
    public static final Integer DEFAULT_STATUS = EnableFlag.ENABLE;

    private NetworkStatus() {
    }
}
