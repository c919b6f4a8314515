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

    /**
     * Export flag value that asks for a CSV file instead of an Excel workbook.
     */
    public static final Integer EXPORT_CSV = 1;
}
