/*
 * Carries one policy routing rule as JSON: name, index, status, protocols, interface type, primary
 * and backup interface, and typed source and destination id lists. Null fields are left out. The
 * empty JsonPropertyOrder imposes no order, so Jackson's default ordering applies. toString
 * includes the superclass fields, equality and hashing use reflection, and clone() gives the copy
 * its own protocols, source and destination lists.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

//osg 策略路由条目
@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
public class PolicyRoutingEntry extends BaseListEntry {
    @JsonProperty("name")
    private String name;
    @JsonProperty("index")
    private Integer index;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("protocols")
    private List<Integer> protocols;
    @JsonProperty("interfaceType")
    private Integer interfaceType;
    @JsonProperty("interface")
    private Integer interfaceId;
    @JsonProperty("backupInterface")
    private Integer backupInterface;
    @JsonProperty("sourceType")
    private Integer sourceType;
    @JsonProperty("source")
    private List<Integer> sourceId;
    @JsonProperty("destinationType")
    private Integer destinationType;
    @JsonProperty("destination")
    private List<Integer> destinationId;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    // Covers the unchecked warnings raised by the raw ArrayList constructions below.
    @SuppressWarnings("unchecked")
    @Override
    public Object clone() {
        PolicyRoutingEntry clone = (PolicyRoutingEntry) super.clone();
        // The local idList is reused, first for the destination list and then for the source list.
        // Each non-null list is replaced by a new ArrayList holding the same immutable Integers,
        // and a null list stays null.
        List<Integer> idList=clone.getDestinationId();
        if(idList!=null){
            clone.setDestinationId(new ArrayList(idList));
        }
        idList=clone.getSourceId();
        if(idList!=null){
            clone.setSourceId(new ArrayList(idList));
        }
        List<Integer> protocols=clone.getProtocols();
        // Copied like the id lists, so adding or removing a protocol on the copy does not change
        // the original.
        if(protocols!=null){
            clone.setProtocols(new ArrayList<>(protocols));
        }
        return clone;
    }
}
