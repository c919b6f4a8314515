/*
 * Describes one ACL rule as Jackson maps it, renaming several fields to shorter JSON keys and
 * fixing their output order. Clone deep-copies its three integer lists so a copy can be edited
 * apart from the source. Equality and hashing use reflection over every non-static, non-transient
 * field, including inherited ones.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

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
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "position", "operation", "policy", "service", "srcType", "source", "dstType", "destination", "ipsec"})
public class OsgAclEntry extends BaseListEntry {

    // Written as position in JSON, while the Java name is index, so callers use getIndex and
    // setIndex.
    @JsonProperty("position")
    private Integer index;

    @JsonProperty("policy")
    private Integer policy;

    @JsonProperty("service")
    private List<Integer> protocols;

    @JsonProperty("srcType")
    private Integer sourceType;

    @JsonProperty("source")
    private List<Integer> source;

    @JsonProperty("dstType")
    private Integer destinationType;

    @JsonProperty("destination")
    private List<Integer> destination;

    @JsonProperty("ipsec")
    private Integer ipSec;

    @JsonProperty("status")
    private Integer status;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        // Integer elements are immutable, so copying each list with the ArrayList copy constructor
        // is enough to separate the clone's lists from the original's. A null list stays null.
        OsgAclEntry newEntry = (OsgAclEntry) super.clone();
        List<Integer> protocols = newEntry.getProtocols();
        if (!Objects.isNull(protocols)) {
            newEntry.setProtocols(new ArrayList<>(protocols));
        }
        List<Integer> source = newEntry.getSource();
        if (!Objects.isNull(source)) {
            newEntry.setSource(new ArrayList<>(source));
        }
        List<Integer> destination = newEntry.getDestination();
        if (!Objects.isNull(destination)) {
            newEntry.setDestination(new ArrayList<>(destination));
        }
        return newEntry;
    }


}
