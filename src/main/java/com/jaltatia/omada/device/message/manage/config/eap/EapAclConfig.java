/*
 * Holds an access-control block, an action value and a list of entries, serialized by Jackson with
 * null fields dropped. Cloning puts a new list of per-entry clones into the copy, so the copy does
 * not share the list with the original. Equality and hashing compare fields by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 访问控制
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapAclConfig extends CommonCloneable {

    @JsonProperty("action")
    private Integer action;

    @JsonProperty("acls")
    private List<EapAclEntry> acls;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }


    @Override
    public Object clone(){
        Object result = super.clone();
        List<EapAclEntry> thisAcls = ((EapAclConfig)result).getAcls();
        // A null list stays null in the copy.
        if(thisAcls != null){
            // A fresh list sized to the source; the raw type lets it take the Object that each
            // entry's clone returns.
            List acls = new ArrayList<>(thisAcls.size());
            for(EapAclEntry entry : thisAcls){
                acls.add(entry.clone());
            }
            ((EapAclConfig)result).setAcls(acls);
        }
        return result;

    }
}
