/*
 * Holds a port's vlan part, which is a pvid and two sets of network numbers (tag and untag). Each
 * is omitted from the JSON when null. clone copies both sets, so a copied port config can change
 * its networks without touching the original.
 */
package com.jaltatia.omada.device.message.manage.config.osw.port;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Sets;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.Set;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OswPortVlan extends CommonCloneable {

    @JsonProperty("pvid")
    private Integer pvid;

    @JsonProperty("tagNetworks")
    private Set<Integer> tagNetworks;

    @JsonProperty("untagNetworks")
    private Set<Integer> untagNetworks;

    /**
     * Each non-null set is replaced by a new HashSet holding the same numbers. The two steps are
     * independent, so their order does not matter. A null set stays null.
     */
    @Override
    public Object clone() {
        OswPortVlan clone = (OswPortVlan) super.clone();
        if(clone.getTagNetworks() != null){
            // create a new set
            clone.setTagNetworks(Sets.newHashSet(clone.getTagNetworks()));
        }
        if(clone.getUntagNetworks() != null){
            // create a new set
            clone.setUntagNetworks(Sets.newHashSet(clone.getUntagNetworks()));
        }
        return clone;
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
