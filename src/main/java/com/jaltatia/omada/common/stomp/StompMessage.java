/*
 * Outgoing STOMP payload that Jackson writes as type, site and data, together with the privilege
 * names and role names a receiver needs. The typed constructors derive those two sets from a
 * StompMessageTypeEnum. The copy constructor shares field references with its source, so its sets
 * are not copied.
 */
package com.jaltatia.omada.common.stomp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.common.constant.Privilege;
import com.jaltatia.omada.common.constant.UserRole;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Only three properties are listed, so Jackson writes requires and roleNames after them.
 */
@JsonPropertyOrder(value = {"type", "site", "data"})
public class StompMessage<T> {

    @JsonProperty(value = "type")
    private String type;

    @JsonProperty(value = "site")
    private String site;

    @JsonProperty(value = "data")
    private T data;

    @JsonProperty(value = "requires")
    private Set<String> requires;

    @JsonProperty(value = "roleNames")
    private Set<String> roleNames;

    public StompMessage() {
    }

    public StompMessage(StompMessage<T> msg) {
        this.type = msg.type;
        this.data = msg.data;
        this.site = msg.site;
        this.requires = msg.requires;
        this.roleNames = msg.roleNames;
    }

    // Builds a message with no site. A privilege-based type fills requires with its privileges'
    // API names, lower-cased under Locale.ROOT so the result does not depend on the default
    // locale. A role-based type fills roleNames with role labels. Both sets are always non-null
    // but may be empty: ALERT_NUMBER_FOR_ROOT, for example, leaves requires empty and puts the
    // labels of its two root roles into roleNames.
    public StompMessage(StompMessageTypeEnum type, T data) {
        this.type = type.getType();
        this.data = data;
        requires = new HashSet<>(8);
        if (null != type.getRequires() && type.getRequires().length > 0) {
            for (Privilege privilege : type.getRequires()) {
                requires.add(privilege.getApiName().toLowerCase(Locale.ROOT));
            }
        }
        roleNames = new HashSet<>(8);
        if (null != type.getRoleTypes() && type.getRoleTypes().length > 0) {
            for (UserRole userRole : type.getRoleTypes()) {
                roleNames.add(userRole.getLabel());
            }
        }
    }

    // Same derivation of requires and roleNames as the two-argument constructor, with the site
    // also set for site-scoped topics.
    public StompMessage(StompMessageTypeEnum type, String site, T data) {
        this.type = type.getType();
        this.site = site;
        this.data = data;
        requires = new HashSet<>(8);
        if (null != type.getRequires() && type.getRequires().length > 0) {
            for (Privilege privilege : type.getRequires()) {
                requires.add(privilege.getApiName().toLowerCase(Locale.ROOT));
            }
        }
        roleNames = new HashSet<>(8);
        if (null != type.getRoleTypes() && type.getRoleTypes().length > 0) {
            for (UserRole userRole : type.getRoleTypes()) {
                roleNames.add(userRole.getLabel());
            }
        }
    }

    public String getType() {
        return type;
    }

    public String getSite() {
        return site;
    }

    public T getData() {
        return data;
    }

    public Set<String> getRequires() {
        return requires;
    }

    public Set<String> getRoleNames() {
        return roleNames;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setRequires(Set<String> requires) {
        this.requires = requires;
    }

    public void setRoleNames(Set<String> roleNames) {
        this.roleNames = roleNames;
    }
}
