/*
 * One static route as a list entry, mapped field by field to JSON with null fields left out.
 * equals and hashCode use reflection, and @ToString(callSuper = true) adds the superclass's text
 * to the Lombok string. clone copies destinations, the only list field, into a new list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import lombok.ToString;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
@ToString(callSuper = true)
public class StaticRoutingEntry extends BaseListEntry {
    @JsonProperty("name")
    private String name;

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("destinations")
    private List<String> destinations;

    @JsonProperty("routeType")
    private Integer routeType;

    @JsonProperty("nextHopIp")
    private String nextHopIp;

    @JsonProperty("interfaceType")
    private Integer interfaceType;

    // Stored under the key "interface", a Java keyword, hence the field name interfaceId. Here the
    // value is a single Integer, not a list.
    @JsonProperty("interface")
    private Integer interfaceId;

    @JsonProperty("metric")
    private Integer metric;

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
        StaticRoutingEntry entry = (StaticRoutingEntry) super.clone();
        // The other fields are immutable String or Integer values, so copying their references is
        // enough. A null destinations list stays null.
        List<String> destinations = entry.getDestinations();
        if(Objects.nonNull(destinations)){
            entry.setDestinations(new ArrayList<>(destinations));
        }
        return entry;
    }
}
