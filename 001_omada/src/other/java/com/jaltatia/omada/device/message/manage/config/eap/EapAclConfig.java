/*
 * Jackson model of an ACL setting: an action value plus a list of rule entries, with null fields
 * left out of the JSON it writes. Equality and hashing are both worked out by reflection over the
 * object's fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Acl配置
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class EapAclConfig extends CommonCloneable {
    /**
     * Acl规则配置
     */
    @JsonProperty("action")
    private Integer action;

    /**
     * Acl规则列表
     */
    @JsonProperty("acls")
    private List<EapAclEntry> acls;

    /**
     * Hashes the same reflected fields that equals compares, so two configs that compare equal
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Compares every non-static, non-transient field, including inherited ones; the acls list is
     * compared with List.equals, so rule order matters and each entry is checked with its own
     * equals.
     */
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
