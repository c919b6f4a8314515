/*
 * Route constants for login, logout, login status and password reset, with separate hotspot
 * variants of login and login status.
 */
package com.jaltatia.omada.common.access;

public class LoginApiPaths {

    public static final String loginPath = "/api/v2/login";

    public static final String hotspotLoginPath = "/api/v2/hotspot/login";

    public static final String loginWithTokenPath = "/api/v2/loginWithToken";

    /** The constant logoutPath. */
    public static final String logoutPath = "/api/v2/logout";

    public static final String loginStatusPath = "/api/v2/loginStatus";

    public static final String hotspotLoginStatusPath = "/api/v2/hotspot/loginStatus";


    /**
     * These two routes take no placeholders, unlike the site-scoped routes.
     */
    public static final String sendResetEmailPath = "/api/v2/sendResetEmail";

    public static final String resetPasswordPath = "/api/v2/resetPassword";

}
