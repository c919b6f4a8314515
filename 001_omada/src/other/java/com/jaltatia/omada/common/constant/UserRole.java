/*
 * Defines six user roles, three local and three cloud, each with a numeric level and a display
 * label. Permission sets and rank comparisons are derived from these roles. Lookups by level or
 * label scan the values and return null when nothing matches. outranks and isCloudRole go through
 * fromLevel, so an unknown level yields false.
 */
package com.jaltatia.omada.common.constant;

import java.util.HashSet;
import java.util.Set;

/**
 * The enum for user role.
 */
public enum UserRole {

    // Local user roles

    /**
     * The Master administrator
     */
    SYSTEM_ROOT(0,"Master Administrator"),

    /**
     * The Administrator.
     */
    SYSTEM_ADMIN(1,"Administrator"),

    /**
     * The Viewer
     */
    SYSTEM_VIEWER(2,"Viewer"),

    // Cloud user roles

    /**
     * The Master cloud administrator.
     */
    CLOUD_ROOT(3,"Master Cloud Administrator"),

    /**
     * The Cloud administrator.
     */
    CLOUD_ADMIN(4,"Cloud Administrator"),

    /**
     * The Cloud viewer
     */
    CLOUD_VIEWER(5,"Cloud Viewer");

    /**
     * Levels run 0 to 5 in declaration order, and fromLevel and outranks work on this number.
     */
    private int level;
    private String label;
    /**
     * Constructs a new User role.
     *
     * @param level the role level
     * @param label the role label
     */
    UserRole(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public static UserRole fromLabel(String label) {
        for (UserRole role : UserRole.values()) {
            // The match is exact and case-sensitive; equals is called on the role's label, so a
            // null argument returns null rather than throwing.
            if (role.label.equals(label)) {
                return role;
            }
        }
        return null;
    }

    public static UserRole fromLevel(int level) {
        for (UserRole role : UserRole.values()) {
            if (role.level == level) {
                return role;
            }
        }
        return null;
    }

    public static Set<String> getPermissions(UserRole role) {
        Set<String> permissions = new HashSet<>();
        if (role != null) {
            // The cases fall through with no break, so each role gets its own permissions plus
            // those of every group below it. A root role gets admin, adopt, manage, write and
            // read; an admin role gets write and read; a viewer gets read only. A null role gives
            // an empty set.
            switch (role) {
                case SYSTEM_ROOT:
                case CLOUD_ROOT:
                    permissions.add(Permission.ADMIN.getValue());
                    permissions.add(Permission.ADOPT.getValue());
                    permissions.add(Permission.MANAGE.getValue());
                case SYSTEM_ADMIN:
                case CLOUD_ADMIN:
                    permissions.add(Permission.WRITE.getValue());
                case SYSTEM_VIEWER:
                case CLOUD_VIEWER:
                    permissions.add(Permission.READ.getValue());
                default:
                    break;
            }
        }
        return permissions;
    }

    public static Set<String> buildPermissions(boolean adopt, boolean manage) {
        // Starts from the admin set of write and read, then adds adopt, manage or both; with both
        // flags false the result is just write and read.
        Set<String> permissions = getPermissions(SYSTEM_ADMIN);
        if (adopt) {
            permissions.add(Permission.ADOPT.getValue());
        }
        if (manage) {
            permissions.add(Permission.MANAGE.getValue());
        }
        return permissions;
    }

    public static boolean outranks(int roleLevel, int targetRoleLevel) {
        UserRole role = fromLevel(roleLevel);
        UserRole targetRole = fromLevel(targetRoleLevel);
        if (role == null || targetRole == null) {
            return false;
        }
        // Roots outrank admins and viewers of either kind, and admins outrank viewers only. Equal
        // ranks, a root as target, and a viewer as the acting role all give false. For example,
        // outranks(1, 5) is true and outranks(4, 1) is false.
        switch (role) {
            case SYSTEM_ROOT:
            case CLOUD_ROOT:
                switch (targetRole) {
                    case SYSTEM_ADMIN:
                    case CLOUD_ADMIN:
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                    default:
                        return false;
                }
            case SYSTEM_ADMIN:
            case CLOUD_ADMIN:
                switch (targetRole) {
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    public static boolean isCloudRole(int level) {
        // Levels 3 to 5 are cloud roles; an unknown level gives false.
        UserRole role = fromLevel(level);
        if (role == null) {
            return false;
        }
        switch (role) {
            case CLOUD_ROOT:
            case CLOUD_ADMIN:
            case CLOUD_VIEWER:
                return true;
            default:
                return false;
        }
    }
}
