/*
 * Lists migration paths in controller-wide and per-site pairs, where the site form inserts
 * /sites/{siteKey} after /api/v2; site export and import use the files tree instead.
 */
package com.jaltatia.omada.common.access;

public class MigrationEndpoints {

    /**
     * Package-private, so only classes in this package can read it; it is a bare segment without
     * the /api/v2 prefix.
     */
    static final String migrateRoot = "/migrate";

    public static final String exportSite = "/api/v2/files/sites/{siteKey}/migrate/exportSite";

    public static final String importSite = "/api/v2/files/sites/{siteKey}/migrate/importSite";

    public static final String migrateDevices = "/api/v2/migrate/devices";

    public static final String siteMigrateDevices = "/api/v2/sites/{siteKey}/migrate/devices";

    public static final String batchMigrate = "/api/v2/cmd/migrate/batchMigrate";

    public static final String siteBatchMigrate = "/api/v2/sites/{siteKey}/cmd/migrate/batchMigrate";

    public static final String forgetMigrate = "/api/v2/cmd/migrate/forget";

    public static final String siteForgetMigrate = "/api/v2/sites/{siteKey}/cmd/migrate/forget";

    public static final String cancelMigrate = "/api/v2/cmd/migrate/cancel";

    public static final String copySite = "/api/v2/migrate/copySite";

    private MigrationEndpoints() {
    }
}
