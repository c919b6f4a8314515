package com.jaltatia.omada.common.access;

public class MigrationKeys {

    // Migration ID
    public static final String migrateId = "migrateId";
    // Migration url
    public static final String migrateUrl  = "migrateUrl";

    // Payload keys
    // Select type: "all", "include" or "exclude"
    public static final String selectType  = "selectType";
    // Devices selected
    public static final String deviceList  = "deviceList";
    public static final String mac = "mac";
    // Copied site key
    public static final String copiedSiteKey  = "copiedSiteKey";

    // name
    public static final String name = "name";

    // Select type values
    // All Devices
    public static final String all = "all";
    /**
     * "all", "include" and "exclude" are the three values listed for selectType.
     */
    public static final String include = "include";
    // Exclude devices
    public static final String exclude = "exclude";

    /**
     * Private constructor; the class only holds constants.
     */
    private MigrationKeys() {
    }

}
