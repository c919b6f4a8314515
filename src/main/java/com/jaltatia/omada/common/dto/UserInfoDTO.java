/*
 * Immutable record of who performed an operation: a user with a role and name, or the system with
 * neither. A site name is attached afterwards. Since the fields are final, fillSiteName returns a
 * new instance that copies role, name and type and sets only the site.
 */
package com.jaltatia.omada.common.dto;

/**
 * 以系统账户或者用户账户进行的操作
 *
 *
 **/
public class UserInfoDTO {
    /**
     * 操作类型
     *
     *
     **/
    public enum OperateType {
        SYSTEM,
        USER
    }

    private final String userRole;
    private final String userName;

    private final OperateType operateType;
    private final String siteName;

    public UserInfoDTO(String userRole, String userName, OperateType operateType, String siteName) {
        this.userRole = userRole;
        this.userName = userName;
        this.operateType = operateType;
        this.siteName = siteName;
    }

    /**
     * Marks the operation as USER; the site name starts as null.
     */
    public static UserInfoDTO userOperateInfo(String userRole, String userName) {
        return new UserInfoDTO(userRole, userName, OperateType.USER, null);
    }

    /**
     * Marks the operation as SYSTEM; role, name and site are all null.
     */
    public static UserInfoDTO systemOperateInfo() {
        return new UserInfoDTO(null, null, OperateType.SYSTEM, null);
    }

    /**
     * Leaves the given object unchanged; a null userInfoDTO throws NullPointerException.
     */
    public static UserInfoDTO fillSiteName(UserInfoDTO userInfoDTO, String siteName) {
        return new UserInfoDTO(userInfoDTO.getUserRole(), userInfoDTO.getUserName(), userInfoDTO.getOperateType(), siteName);
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserName() {
        return userName;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public String getSiteName() {
        return siteName;
    }
}
