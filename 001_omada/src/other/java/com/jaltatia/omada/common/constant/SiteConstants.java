/*
 * Fixed names and a title used for the default site and for a pending site.
 */
package com.jaltatia.omada.common.constant;

public class SiteConstants {

    public static final String defaultSiteName = "Default";
    public static final String pendingSiteName = "PENDING-SITE";
    public static final String defaultSiteTitle = "Default";
}
