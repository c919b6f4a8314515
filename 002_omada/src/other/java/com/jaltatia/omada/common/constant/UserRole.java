/*
 * Defines six administrator roles, each with an integer id and a display name. Static helpers look
 * roles up by id or name, turn a role into a set of lower-case access level names, and decide
 * which role may manage which. Lookups scan values() linearly and return null when nothing
 * matches, so an unknown id passed through fromId gives null, false or an empty set rather than an
 * exception.
 */
package com.jaltatia.omada.common.constant;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum UserRole {
    SYSTEM_ROOT(0, "Main Administrator"),
    SYSTEM_ADMIN(1, "Administrator"),
    SYSTEM_VIEWER(2, "Viewer"),
    CLOUD_ROOT(3, "Cloud Main-Administrator"),
    CLOUD_ADMIN(4, "Cloud Administrator"),
    CLOUD_VIEWER(5, "Cloud Viewer");
    private final static Logger LOGGER = LoggerFactory.getLogger(UserRole.class);

    private int roleId;

    private String roleName;

    UserRole(int roleId, String roleName) {
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getName() {
        return roleName;
    }

    /**
     * Logs a warning and returns null for an unknown id such as 9; otherwise, e.g., 4 gives "Cloud
     * Administrator".
     */
    public static String getNameById(int roleId) {
        UserRole roleType = UserRole.fromId(roleId);
        if (roleType == null) {
            LOGGER.warn("Cannot find roleType for: {}", roleId);
            return null;
        }
        return roleType.getName();
    }

    public int getId() {
        return roleId;
    }

    /**
     * Matches the display name exactly and case-sensitively: "Viewer" gives SYSTEM_VIEWER and
     * "viewer" gives null. A null name also returns null, because equals(null) is false.
     */
    public static UserRole fromName(String roleName) {
        for (UserRole roleType : UserRole.values()) {
            if (roleType.roleName.equals(roleName)) {
                return roleType;
            }
        }
        return null;
    }

    public static UserRole fromId(int roleId) {
        for (UserRole roleType : UserRole.values()) {
            if (roleType.roleId == roleId) {
                return roleType;
            }
        }
        return null;
    }

    /**
     * Builds a new mutable set on each call, so callers may add to it. Root roles get all five
     * levels, admin roles get write and read, viewer roles get read, and null gives an empty set.
     */
    public static Set<String> getPermissions(UserRole role) {
        Set<String> set = new HashSet<>();
        if (role == null) {
            return set;
        }
        switch (role) {
            case SYSTEM_ROOT:
            case CLOUD_ROOT:
                set.add(AccessLevel.ADMIN.toLowerName());
                set.add(AccessLevel.ADOPT.toLowerName());
                set.add(AccessLevel.MANAGE.toLowerName());
                set.add(AccessLevel.WRITE.toLowerName());
                set.add(AccessLevel.READ.toLowerName());
                break;
            case SYSTEM_ADMIN:
            case CLOUD_ADMIN:
                set.add(AccessLevel.WRITE.toLowerName());
                set.add(AccessLevel.READ.toLowerName());
                break;
            case SYSTEM_VIEWER:
            case CLOUD_VIEWER:
                set.add(AccessLevel.READ.toLowerName());
                break;
            default:
                break;
        }
        return set;
    }

    /**
     * 获取Admin类permissions
     *
     * @param canAdopt  是否有adopt权限
     * @param canManage 是否有manage权限
     * @return permissions
     */
    public static Set<String> getAdminPermissions(boolean canAdopt, boolean canManage) {
        // Starts from the admin set {write, read} and adds adopt and manage only when asked, e.g.
        // (true, false) gives {write, read, adopt}.
        Set<String> permissions = getPermissions(UserRole.SYSTEM_ADMIN);
        if (canAdopt) {
            permissions.add(AccessLevel.ADOPT.toLowerName());
        }
        if (canManage) {
            permissions.add(AccessLevel.MANAGE.toLowerName());
        }
        return permissions;
    }

    /**
     * Allows managing only a lower rank, never the same rank or a higher one. Roots manage admins
     * and viewers of either kind, admins manage viewers, and viewers manage no one. For example,
     * canManage(1, 5) is true and canManage(1, 1) is false, while unknown ids give false.
     */
    public static boolean canManage(int operatorRoleId, int targetRoleId) {
        UserRole operatorRole = UserRole.fromId(operatorRoleId);
        UserRole targetRole = UserRole.fromId(targetRoleId);
        if (operatorRole == null || targetRole == null) {
            return false;
        }
        switch (operatorRole) {
            case SYSTEM_ROOT:
            case CLOUD_ROOT:
                switch (targetRole) {
                    case SYSTEM_ADMIN:
                    case CLOUD_ADMIN:
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                    default:
                        break;
                }
                return false;
            case SYSTEM_ADMIN:
            case CLOUD_ADMIN:
                switch (targetRole) {
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                    default:
                        break;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * True only for ids 3, 4 and 5; unknown ids give false.
     */
    public static boolean isCloudRole(int roleId) {
        UserRole role = UserRole.fromId(roleId);
        if (role == null) {
            return false;
        }
        switch (role) {
            case CLOUD_ROOT:
            case CLOUD_ADMIN:
            case CLOUD_VIEWER:
                return true;
            default:
                break;
        }
        return false;
    }
}
