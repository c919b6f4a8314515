package com.jaltatia.omada.common.constant;

/**
 * Constants for login operations and authentication.
 * Contains field names and identifiers used in login flows and credential validation.
 */
public class LoginKeys {
    /** Key for the username field. */
    public static final String USERNAME_KEY = "username";

    /** Key for the authentication token. */
    public static final String TOKEN_KEY = "token";

    /** Key for the site key. */
    public static final String SITE_KEY_KEY = "siteKey";

    /** Parameter name for device ID during token login. */
    public static final String DEVICE_ID_PARAM = "deviceId";

    /** Key for login with token. */
    public static final String LOGIN_WITH_TOKEN_KEY = "loginWithToken";
}
