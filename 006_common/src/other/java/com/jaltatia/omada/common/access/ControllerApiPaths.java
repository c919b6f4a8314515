/*
 * Holds controller-level endpoint paths. None has a {siteKey} placeholder, so none of them is
 * bound to a site, and the private constructor leaves only static members.
 */
package com.jaltatia.omada.common.access;

public class ControllerApiPaths {
    private ControllerApiPaths() {}

    public static final String controllerPath = "/api/v2/app/controller";
    public static final String controllerSettingPath = "/api/v2/app/controller/setting";
    public static final String mailSettingPath = "/api/v2/app/controller/mail/setting";
    public static final String testMailPath = "/api/v2/app/controller/cmd/testMail";
    /**
     * Begins with /api/v2/app/files rather than /api/v2/app/controller, as controllerKeyPath below
     * also does.
     */
    public static final String controllerFilesPath = "/api/v2/app/files/controller";
    public static final String controllerHistoryPath = "/api/v2/app/controller/history";
    public static final String controllerKeyPath = "/api/v2/app/files/controller/key";
}
