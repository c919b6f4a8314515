/*
 * Lists user paths in the app API, none of them site-scoped, each taking at most a userID.
 */
package com.jaltatia.omada.common.access;

public class AppUserPaths {
    private AppUserPaths() {
    }

    public static final String users = "/api/v2/app/users";

    public static final String currentUser = "/api/v2/app/users/current";

    public static final String userById = "/api/v2/app/users/{userID}";

    /**
     * Actions sit under /api/v2/app/cmd/users, not under /users.
     */
    public static final String reinviteUserCommand = "/api/v2/app/cmd/users/{userID}/reinvite";

    public static final String confirmUserCommand = "/api/v2/app/cmd/users/{userID}/confirm";
}
