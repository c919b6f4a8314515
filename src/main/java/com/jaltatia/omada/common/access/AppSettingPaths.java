/*
 * Site setting paths in the app API, built on the app site base; the by-key form adds
 * {settingKey}.
 */
package com.jaltatia.omada.common.access;

public abstract class AppSettingPaths {
    private AppSettingPaths() {
    }

    public static final String setting = AppBasePaths.appSite + "/setting";

    public static final String settingByKey = setting + "/{settingKey}";
}
