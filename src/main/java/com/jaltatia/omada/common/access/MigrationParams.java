package com.jaltatia.omada.common.access;

/**
 * Holds key names for migration requests, such as the migration id and URL, device selection and
 * migration type, followed by three selection values.
 */
public class MigrationParams {
    private MigrationParams() {}

    public static final String migrateIdKey = "migrateId";
    public static final String migrateUrlKey = "migrateUrl";
    public static final String selectTypeKey = "selectType";
    public static final String deviceListKey = "deviceList";
    public static final String migrateTypeKey = "migrateType";
    public static final String nameKey = "name";
    /**
     * These last three constants are values rather than keys, and their names end in Value to mark
     * the difference.
     */
    public static final String allValue = "all";
    public static final String includeValue = "include";
    public static final String excludeValue = "exclude";
}
