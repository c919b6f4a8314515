package com.jaltatia.omada.common.constant;

import com.jaltatia.omada.common.omadac.OmadacType;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Codes 0-2 are system roles and 3-5 are cloud roles. Each cloud role gets the same permissions as
 * its system counterpart.
 */
public enum UserRole {
    SYSTEM_ROOT(0, "Main Administrator"),
    SYSTEM_ADMIN(1, "Administrator"),
    SYSTEM_VIEWER(2, "Viewer"),

    CLOUD_ROOT(3, "Cloud Main-Administrator"),
    CLOUD_ADMIN(4, "Cloud Administrator"),
    CLOUD_VIEWER(5, "Cloud Viewer"),
    ;
    private final static Logger LOGGER = LoggerFactory.getLogger(UserRole.class);
    private int code;
    private String label;

    UserRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets role label by code.
     *
     * @param code the code
     * @return the role label, or null if no role has this code
     */
    public static String getLabelByCode(int code) {
        // An unknown code logs a warning and returns null rather than throwing.
        UserRole roleType = fromCode(code);
        if (roleType == null) {
            LOGGER.warn("Cannot find roleType for: {}", code);
            return null;
        }
        return roleType.getLabel();
    }

    /**
     * Get code.
     *
     * @return the int
     */
    public int getCode() {
        return code;
    }

    /**
     * Find role type by label.
     *
     * @param label the label
     * @return the role type
     */
    public static UserRole fromLabel(String label) {
        // Exact, case-sensitive label match. A null label returns null.
        for (UserRole type : UserRole.values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Find role type by code.
     *
     * @param code the code
     * @return the role type
     */
    public static UserRole fromCode(int code) {
        for (UserRole type : UserRole.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * Get permissions.
     *
     * @param role the role
     * @return the permissions
     */
    public static Set<String> getPermissions(UserRole role) {
        // A new mutable set is built on every call, so callers may add to it, as
        // getPermissionsWithOptions does.
        Set permissions = new HashSet<>();
        // A null role gives an empty set, never null.
        if (role == null) {
            return permissions;
        }

        switch (role) {
            // Root roles get all six privileges. Admins get write and read, and viewers get read
            // only.
            case SYSTEM_ROOT:
            case CLOUD_ROOT:
                permissions.add(Privilege.ADMIN.getApiName());
                permissions.add(Privilege.ADOPT.getApiName());
                permissions.add(Privilege.MANAGE.getApiName());
                permissions.add(Privilege.WRITE.getApiName());
                permissions.add(Privilege.READ.getApiName());
                permissions.add(Privilege.LICENSE.getApiName());
                break;
            case SYSTEM_ADMIN:
            case CLOUD_ADMIN:
                permissions.add(Privilege.WRITE.getApiName());
                permissions.add(Privilege.READ.getApiName());
                break;
            case SYSTEM_VIEWER:
            case CLOUD_VIEWER:
                permissions.add(Privilege.READ.getApiName());
                break;
            default:
        }
        return permissions;
    }

    /**
     * Get permissions with options.
     *
     * @param rsa     the rsa
     * @param msp     the msp
     * @param hasLicenseFunction 是否有AA的功能
     * @return the permissions with options
     */
    public static Set<String> getPermissionsWithOptions(boolean rsa, boolean msp, Boolean hasLicenseFunction) {
        // Starts from the admin set {write, read}; admin itself is never added. Example: rsa=true,
        // msp=false and no license gives {write, read, adopt}.
        Set permissions = getPermissions(SYSTEM_ADMIN);
        if (rsa) {
            permissions.add(Privilege.ADOPT.getApiName());
        }
        if (msp) {
            permissions.add(Privilege.MANAGE.getApiName());
        }
        // A null hasLicenseFunction counts as false. The license privilege also requires
        // OmadacType.isCloudBase().
        if (OmadacType.isCloudBase() && Boolean.TRUE.equals(hasLicenseFunction)){
            permissions.add(Privilege.LICENSE.getApiName());
        }
        return permissions;
    }

    /**
     * true if managerReqCode can manage targetRespCode
     *
     * @param managerReqCode role code of manager
     * @param targetRespCode role code of target
     * @return bool
     */
    public static boolean canManage(int managerReqCode, int targetRespCode) {
        // An unknown code on either side gives false.
        UserRole manager = fromCode(managerReqCode);
        UserRole target = fromCode(targetRespCode);

        // null param or out of enum range
        if (manager == null || target == null) {
            return false;
        }

        // A root manages admins and viewers, and an admin manages viewers, across system and cloud
        // alike. No role manages a root or a role of its own level; those cases fall through to
        // false.
        switch (manager) {
            case SYSTEM_ROOT:
            case CLOUD_ROOT:
                switch (target) {
                    case SYSTEM_ADMIN:
                    case CLOUD_ADMIN:
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                }
                break;
            case CLOUD_ADMIN:
            case SYSTEM_ADMIN:
                switch (target) {
                    case SYSTEM_VIEWER:
                    case CLOUD_VIEWER:
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * True for the main administrator roles, system or cloud; null and unknown codes give false.
     */
    public static boolean isReservedRole(Integer roleCode) {
        return roleCode != null && (roleCode == SYSTEM_ROOT.code || roleCode == CLOUD_ROOT.code);
    }

    /**
     * 属于云账号
     *
     * @return bool
     */
    public static boolean isCloudRoleCode(int roleCode) {
        // An unknown code is not a cloud role.
        UserRole role = fromCode(roleCode);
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

    /**
     * 属于云账户
     *
     * @return bool
     */
    public boolean isCloudRole() {
        // Same rule as isCloudRoleCode, for an instance already resolved.
        switch (this) {
            case CLOUD_ROOT:
            case CLOUD_ADMIN:
            case CLOUD_VIEWER:
                return true;
            default:
                return false;
        }
    }
}
