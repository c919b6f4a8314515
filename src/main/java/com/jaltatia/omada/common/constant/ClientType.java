package com.jaltatia.omada.common.constant;

/**
 * Enum representing different types of clients connected to the network.
 * Categorizes clients based on their connectivity method and user type.
 */
public enum ClientType {
    /**
     * Wireless guest client - device connected to a guest wireless network
     */
    WIRELESS_GUEST(0),

    /**
     * Wireless user client - device connected to a user wireless network
     */
    WIRELESS_USER(1),

    /**
     * Wired user client - device connected via a wired network connection
     */
    WIRED_USER(2);

    /**
     * Persist and compare this explicit code instead of ordinal(). The two currently match (0..2),
     * but only by declaration order.
     */
    public final int code;

    ClientType(int code) {
        this.code = code;
    }
}
