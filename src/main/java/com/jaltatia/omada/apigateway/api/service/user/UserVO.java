/*
 * Bean with hand-written getters and setters for every field, used as the @VO body of addUser and
 * updateUser. Every field is a boxed type or a reference, so any of them may be null when a
 * request leaves it out, and a caller has to tell null apart from false or zero.
 */
package com.jaltatia.omada.apigateway.api.service.user;

/**
 * A user account as sent to the API. For cloud roles the name is the account email; adopt, manage
 * and license only count for roles that take their permissions from the request.
 */
public class UserVO {

    private String name;

    private String password;

    private String email;

    /**
     * Role as an integer code. Whether adopt, manage and license count depends on this role.
     */
    private Integer roleType;

    private Boolean alert;

    /**
     * Site access of the user, either all sites or the listed ones.
     */
    private UserPrivilegeVO privilege;

    /**
     * adopt, manage and license are boxed flags, so a null value stays distinct from false.
     */
    private Boolean adopt;

    private Boolean manage;

    private Boolean license;

    private String token;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public Boolean getAlert() {
        return alert;
    }

    public void setAlert(Boolean alert) {
        this.alert = alert;
    }

    public UserPrivilegeVO getPrivilege() {
        return privilege;
    }

    public void setPrivilege(UserPrivilegeVO privilege) {
        this.privilege = privilege;
    }

    public Boolean getAdopt() {
        return adopt;
    }

    public void setAdopt(Boolean adopt) {
        this.adopt = adopt;
    }

    public Boolean getManage() {
        return manage;
    }

    public void setManage(Boolean manage) {
        this.manage = manage;
    }

    public Boolean getLicense() {
        return license;
    }

    public void setLicense(Boolean license) {
        this.license = license;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
