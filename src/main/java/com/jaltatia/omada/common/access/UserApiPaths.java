/*
 * Holds user endpoint paths. The per-user paths use a {userID} placeholder with an uppercase ID,
 * and the reinvite and confirm commands sit under /api/v2/app/cmd/users.
 */
package com.jaltatia.omada.common.access;

public class UserApiPaths {
    private UserApiPaths() {}

    public static final String usersPath = "/api/v2/app/users";
    public static final String currentUserPath = "/api/v2/app/users/current";
    public static final String userPath = "/api/v2/app/users/{userID}";
    public static final String reinviteUserPath = "/api/v2/app/cmd/users/{userID}/reinvite";
    public static final String confirmUserPath = "/api/v2/app/cmd/users/{userID}/confirm";
}
