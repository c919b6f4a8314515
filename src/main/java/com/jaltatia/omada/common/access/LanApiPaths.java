/*
 * Route templates for a site's LAN networks, profiles and related settings, with {networkId} and
 * {profileId} appended to the collection paths.
 */
package com.jaltatia.omada.common.access;

public class LanApiPaths {

    public static final String networksPath = "/api/v2/sites/{siteKey}/setting/lan/networks";

    public static final String networkPath = networksPath + "/{networkId}";

    /**
     * Appends a literal interface segment to the networks collection, so it shares that prefix
     * with the {networkId} form in networkPath.
     */
    public static final String networkInterfacePath = networksPath + "/interface";

    public static final String profilesPath = "/api/v2/sites/{siteKey}/setting/lan/profiles";

    public static final String profilePath = profilesPath + "/{profileId}";

    public static final String wanLanStatusPath = "/api/v2/sites/{siteKey}/setting/wanlanstatus";

    public static final String switchSettingPath = "/api/v2/sites/{siteKey}/setting/lan/switchsetting";
}
