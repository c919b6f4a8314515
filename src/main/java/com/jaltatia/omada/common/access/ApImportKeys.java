/*
 * Payload keys for importing access points: an id, the AP list and the import mode.
 */
package com.jaltatia.omada.common.access;

public class ApImportKeys {

    public static final String id = "id";

    public static final String apList = "apList";

    public static final String importMode  = "importMode";

    private ApImportKeys() {
    }
}
