/*
 * Holds a session timeout of 30 × 60 × 1000 = 1,800,000 ms, a help link and String.format URL
 * templates for a social Wi-Fi login service. The config pattern takes one argument and the page
 * pattern two. The login pattern takes three (gateway id, redirect URL, redirect MAC), and the
 * portal pattern takes those three plus a token, in that order.
 */
package com.jaltatia.omada.common.constant;

/**
 * Declared abstract with only static members, so it is not instantiated directly.
 */
public abstract class FacebookWifiConstants {
    /**
     * The constant SESSION_TIMEOUT_MS.
     */
    public static final Long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * The constant HELP_URL.
     */
    public static final String HELP_URL = "https://www.facebook.com/help/facebookwifi";

    /**
     * The constant CONFIG_URL_PATTERN.
     */
    public static final String CONFIG_URL_PATTERN = "https://www.facebook.com/wifiauth/config?gw_id=%s";

    /**
     * The constant PAGE_URL_PATTERN.
     */
    public static final String PAGE_URL_PATTERN = "https://www.facebook.com/%s/wifiauth/%s";

    /**
     * The constant LOGIN_URL_PATTERN.
     */
    public static final String LOGIN_URL_PATTERN = "https://www.facebook.com/wifiauth/login/?gw_id=%s&redirect_url=%s&redirect_mac=%s";

    /**
     * The constant PORTAL_URL_PATTERN.
     */
    public static final String PORTAL_URL_PATTERN = "https://www.facebook.com/wifiauth/portal/?gw_id=%s&redirect_url=%s&redirect_mac=%s&token=%s";
}
