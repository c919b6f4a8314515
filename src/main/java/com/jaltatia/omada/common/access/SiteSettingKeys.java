/*
 * Keys for site settings; siteKey matches the {siteKey} placeholder used throughout the path
 * classes.
 */
package com.jaltatia.omada.common.access;

public class SiteSettingKeys {

    public static final String siteKey = "siteKey";

    public static final String country = "country";
    public static final String scenario  = "scenario";

    public static final String settingKey  = "settingKey";

}
