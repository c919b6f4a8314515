package com.jaltatia.omada.service.client.constant;

public final class ClientConstants {
    /**
     * Holds constants only, so it is never instantiated.
     */
    private ClientConstants() {

    }

    public static final int ZERO_INT = 0;
    public static final int ONE_INT = 1;

    /**
     * Boxed copies of the same values; compare them with equals, not ==.
     */
    public static final Integer ZERO_BOXED = 0;
    public static final Integer ONE_BOXED = 1;
}
