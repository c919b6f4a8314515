/*
 * Lists user paths in the v2 API, none of them site-scoped, each taking at most a userID.
 */
package com.jaltatia.omada.common.access;

public class UserPaths {
    public static final String users = "/api/v2/users";

    public static final String currentUser = "/api/v2/users/current";

    public static final String userById = "/api/v2/users/{userID}";

    /**
     * Actions sit under /api/v2/cmd/users, not under /users, and take userID.
     */
    public static final String reinviteUserCommand = "/api/v2/cmd/users/{userID}/reinvite";

    public static final String confirmUserCommand = "/api/v2/cmd/users/{userID}/confirm";
}
