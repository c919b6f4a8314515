/*
 * Describes one access-control rule, mapping Java field names to different JSON keys: index to
 * priority, protocols to service, sourceType to srcType and destinationType to dstType. The key
 * order is fixed by the list above. Cloning gives the copy its own protocol, source and
 * destination lists holding the same element objects, so adding to or removing from a copy's list
 * leaves the original's lists alone.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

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

/**
 * 访问控制条目
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "priority",
        "operation",
        "policy",
        "service",
        "srcType",
        "source",
        "dstType",
        "destination"
})
public class EapAclEntry extends BaseListEntry {

    // The Java name differs from its JSON key priority, so anything that looks the value up in the
    // JSON must use priority.
    @JsonProperty("priority")
    private Integer index;

    @JsonProperty("policy")
    private Integer policy;

    @JsonProperty("service")
    private List<Integer> protocols;

    @JsonProperty("srcType")
    private Integer sourceType;

    // Raw List: no element type is fixed, so Jackson reads elements as plain JSON values such as
    // strings, numbers or maps.
    @JsonProperty("source")
    private List source;

    @JsonProperty("dstType")
    private Integer destinationType;

    @JsonProperty("destination")
    private List destination;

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
        // Each list is replaced only when non-null, and only by a shallow copy, so the element
        // objects stay shared with the original.
        Object result = super.clone();
        List<Integer> protocols = ((EapAclEntry)result).getProtocols();
        if(protocols != null){
            ((EapAclEntry)result).setProtocols(new ArrayList<>(protocols));
        }
        List destination = ((EapAclEntry)result).getDestination();
        if(destination != null){
            ((EapAclEntry)result).setDestination(new ArrayList(destination));
        }
        List source = ((EapAclEntry)result).getSource();
        if(source != null){
            ((EapAclEntry)result).setSource(new ArrayList(source));
        }
        return result;
    }
}
