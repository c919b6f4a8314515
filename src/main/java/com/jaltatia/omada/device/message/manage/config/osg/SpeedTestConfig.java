/*
 * Carries a speed test request: a command id and the port ids to use, written by Jackson with
 * cmdId first and nulls omitted. toString, equals and hashCode all work by reflection over the
 * fields, and clone gives the copy its own port list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.util.CollectionUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"cmdId", "portIds"})
public class SpeedTestConfig extends CommonCloneable {
    @JsonProperty("cmdId")
    private Long cmdId;
    @JsonProperty("portIds")
    private List<Integer> portIds;

    @Override
    public String toString() {
        // Because this method exists, Lombok does not generate its own toString; each field is
        // printed through ToStringBuilder instead.
        return ToStringBuilder.reflectionToString(this);
    }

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
        SpeedTestConfig result = (SpeedTestConfig) super.clone();
        List<Integer> originalPortIds = result.getPortIds();
        // CollectionUtils.isEmpty is true for both null and empty, so only a list with elements is
        // copied. A null or empty list keeps the reference super.clone left on the copy.
        if(!CollectionUtils.isEmpty(originalPortIds)){
            List<Integer> portIds = new ArrayList<>(originalPortIds.size());
            portIds.addAll(originalPortIds);
            result.setPortIds(portIds);
        }
        return result;
    }
}
