/*
 * One session limit rule as a list entry. Equality and hashing go over all fields by reflection,
 * and clone gives the copy its own sources list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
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
@ToString(callSuper = true)
public class SessionLimitEntry extends BaseListEntry {

    @JsonProperty("enable")
    private Integer enable;
    @JsonProperty("type")
    private Integer sourceType;
    @JsonProperty("sources")
    private List<Integer> sources;
    @JsonProperty("maxSession")
    private Integer maxSession;
    /**
     * The JSON key "priority" maps to the field index, so the name index never appears in the
     * JSON.
     */
    @JsonProperty("priority")
    private Integer index;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone() {
        SessionLimitEntry entry = (SessionLimitEntry) super.clone();

        // Only sources needs copying, since every other field is an immutable Integer; a null list
        // is left null.
        List<Integer> sources = entry.getSources();
        if(Objects.nonNull(sources)){
            entry.setSources(new ArrayList<>(sources));
        }
        return entry;
    }
}
