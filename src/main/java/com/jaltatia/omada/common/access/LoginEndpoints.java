/*
 * Holds login and password-reset paths directly under /api/v2, with no site key and no
 * placeholder; the hotspot variants add a /hotspot segment before the same last segment.
 */
package com.jaltatia.omada.common.access;

public class LoginEndpoints {

    public static final String login = "/api/v2/login";

    public static final String hotspotLogin = "/api/v2/hotspot/login";

    public static final String loginWithToken = "/api/v2/loginWithToken";

    public static final String logout = "/api/v2/logout";

    public static final String loginStatus = "/api/v2/loginStatus";

    public static final String hotspotLoginStatus = "/api/v2/hotspot/loginStatus";

    public static final String sendResetEmail = "/api/v2/sendResetEmail";

    public static final String resetPassword = "/api/v2/resetPassword";

    private LoginEndpoints() {
    }
}
