/*
 * Holds a list of ACL entries for JSON messages and omits null fields when written. Equality and
 * hashing compare every field by reflection. Clone copies each entry through the entry's own
 * clone, so changing the clone's list or entries leaves the original unchanged.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgAclConfig extends CommonCloneable {

    @JsonProperty("acls")
    private List<OsgAclEntry> acls;

    @Override
    public int hashCode() {
        // Reflection hashing reads the same fields that reflectionEquals compares, so equal
        // configs hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        OsgAclConfig newConfig = (OsgAclConfig) super.clone();
        List<OsgAclEntry> acls = newConfig.getAcls();
        // A null list stays null, but an empty list still gets a fresh empty copy.
        if (!Objects.isNull(acls)) {
            List<OsgAclEntry> newAcls = new ArrayList<>(acls.size());
            for (OsgAclEntry aclEntry : acls) {
                newAcls.add((OsgAclEntry) aclEntry.clone());
            }
            newConfig.setAcls(newAcls);
        }
        return newConfig;
    }
}
