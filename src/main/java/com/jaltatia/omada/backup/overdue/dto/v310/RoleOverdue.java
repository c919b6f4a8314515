/*
 * Holds a role: its name, description, default flag, creation time and the set of permission names
 * it grants. Only getters are exposed, and toString is built by reflection.
 */
package com.jaltatia.omada.backup.overdue.dto.v310;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.format.annotation.DateTimeFormat;

public class RoleOverdue {

    private String id;
    /**
     * 角色名称
     */
    private String name;
    /**
     * 描述
     */
    private String description;
    /**
     * 是否缺省角色
     */
    private boolean isDefault;
    /**
     * 创建时间
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdTime;

    /**
     * 权限列表
     */
    private Set<String> permissions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Reads the primitive flag, which is false unless set.
     */
    public boolean isDefault() {
        return isDefault;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns the stored set itself, so changes a caller makes to it show in this object.
     */
    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        // Uses commons-lang reflection to list every field, including the permission set and
        // creation date.
        return ToStringBuilder.reflectionToString(this);
    }



}
