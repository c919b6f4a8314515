package com.jaltatia.omada.common.access;

/**
 * Holds key names for an id and an RF scan entry. The class is final.
 */
public final class RfScanParams {
    private RfScanParams() {}

    public static final String idKey = "id";
    public static final String rfScanKey = "rfScan";
}
