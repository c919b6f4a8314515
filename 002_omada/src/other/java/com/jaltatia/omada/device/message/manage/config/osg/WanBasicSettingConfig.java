/*
 * Wraps a single list of WAN port IDs for JSON and drops the key when the list is null.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WanBasicSettingConfig {

    @JsonProperty("wanPorts")
    private List<Integer> wanPorts;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * Two instances are equal when both lists are null or when both hold equal IDs in the same
     * order.
     */
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
