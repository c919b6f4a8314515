/*
 * Holds fixed site name strings; DEFAULT_SITE_NAME and DEFAULT_SITE_LABEL are both "Default".
 */
package com.jaltatia.omada.common.constant;

public class SiteConstants {
    public static final String DEFAULT_SITE_NAME = "Default";

    public static final String PENDING_SITE_NAME = "PENDING-SITE";

    public static final String DEFAULT_SITE_LABEL = "Default";
}
