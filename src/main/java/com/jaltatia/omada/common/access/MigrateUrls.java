/*
 * Holds the device and site migration paths, most in pairs: one form without a site and one scoped
 * by {siteKey}. cancelMigrate and copySite have only the form without a site, and the export and
 * import files sit under /api/v2/files.
 */
package com.jaltatia.omada.common.access;

public class MigrateUrls {
    private MigrateUrls() {
    }

    /**
     * Package-private, so other classes in this access package can read it; it is a bare segment
     * without /api/v2.
     */
    static final String migrateRoot = "/migrate";

    //获取站点导出文件
    public static final String exportSite = "/api/v2/files/sites/{siteKey}/migrate/exportSite";

    //上传站点导入文件
    public static final String importSite = "/api/v2/files/sites/{siteKey}/migrate/importSite";

    //迁移设备（无站点参数）
    public static final String migrateDevices = "/api/v2/migrate/devices";

    //迁移设备（指定站点）
    public static final String siteMigrateDevices = "/api/v2/sites/{siteKey}/migrate/devices";

    //批量迁移设备（无站点参数）
    public static final String batchMigrate = "/api/v2/cmd/migrate/batchMigrate";

    //批量迁移设备（指定站点）
    public static final String siteBatchMigrate = "/api/v2/sites/{siteKey}/cmd/migrate/batchMigrate";

    //移除迁移中的设备（无站点参数）
    public static final String forgetMigrate = "/api/v2/cmd/migrate/forget";

    //移除迁移中的设备（指定站点）
    public static final String siteForgetMigrate = "/api/v2/sites/{siteKey}/cmd/migrate/forget";

    //设备取消迁移状态（无站点参数）
    public static final String cancelMigrate = "/api/v2/cmd/migrate/cancel";

    //复制站点
    public static final String copySite = "/api/v2/migrate/copySite";

}
