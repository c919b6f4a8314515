/*
 * Holds key names for site, region, scenario, setting and status data, plus two literal country
 * name values, Japan and United States.
 */
package com.jaltatia.omada.common.access;

public class SiteRegionParams {
    private SiteRegionParams() {}

    public static final String siteKeyKey = "siteKey";
    @Deprecated
    public static final String countryKey = "country";
    public static final String regionKey = "region";
    public static final String scenarioKey = "scenario";
    public static final String settingKeyKey = "settingKey";
    public static final String statusKey = "status";
    public static final String japanValue = "Japan";
    public static final String unitedStatesValue = "United States";
}
