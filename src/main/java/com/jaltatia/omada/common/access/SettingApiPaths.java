/*
 * Holds paths for site settings. The detail path adds a {settingKey} placeholder after setting.
 */
package com.jaltatia.omada.common.access;

public abstract class SettingApiPaths {
    private SettingApiPaths() {}

    public static final String settingPath = "/api/v2/app/sites/{siteKey}/setting";
    public static final String settingDetailPath = "/api/v2/app/sites/{siteKey}/setting/{settingKey}";
}
