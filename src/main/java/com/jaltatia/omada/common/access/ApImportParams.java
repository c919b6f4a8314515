/*
 * Holds key names for an AP import request: an id, the AP list and the import mode.
 */
package com.jaltatia.omada.common.access;

public class ApImportParams {
    private ApImportParams(){}

    public static final String idKey = "id";
    public static final String apListKey = "apList";
    public static final String importModeKey = "importMode";
}
