/*
 * Holds controller-wide user paths. User commands such as reinvite and confirm sit under
 * /api/v2/cmd/users with a {userID} placeholder.
 */
package com.jaltatia.omada.common.access;

public class UserPaths {

    private UserPaths() {
    }

    public static final String USERS_PATH = "/api/v2/users";

    public static final String CURRENT_USER_PATH = "/api/v2/users" + "/current";

    public static final String USER_PATH = "/api/v2/users/{userID}";

    public static final String USER_REINVITE_PATH = "/api/v2/cmd/users/{userID}/reinvite";

    public static final String USER_CONFIRM_PATH = "/api/v2/cmd/users/{userID}/confirm";

}
