/*
 * Carries one user's privilege on one site: a user name, a site name and a role object, all read
 * through getters. Nothing in this class assigns id, so it stays null after either constructor.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PrivilegeOverdue {

    private String id;

    private String userName;

    private String siteName;

    private RoleOverdue role;

    public PrivilegeOverdue() {

    }

    public PrivilegeOverdue(String userName, String siteName, RoleOverdue siteRole) {
        this.userName = userName;
        this.siteName = siteName;
        this.role = siteRole;
    }

    @Override
    public String toString() {
        // Reflection prints every field by name, so a field added later shows up here without
        // editing this method.
        return ToStringBuilder.reflectionToString(this);
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getSiteName() {
        return siteName;
    }

    public RoleOverdue getRole() {
        return role;
    }
}
