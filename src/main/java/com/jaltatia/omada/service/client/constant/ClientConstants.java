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
     * Values of the "format" query parameter of the list exports: 0 asks for a CSV file, 1 for an
     * Excel workbook (the same values the client and neighbor list exports compare against).
     */
    public static final Integer EXPORT_CSV = 0;
    public static final Integer EXPORT_FORMAT_CSV = EXPORT_CSV;
    public static final Integer EXPORT_FORMAT_EXCEL = 1;
    public static final Integer EXPORT_TYPE_CSV = EXPORT_FORMAT_CSV;
    public static final Integer EXPORT_TYPE_EXCEL = EXPORT_FORMAT_EXCEL;
}
