/*
 * Wraps the list of static routes for Jackson, leaving a null list out of the JSON. clone copies
 * deeply: each StaticRoutingEntry is cloned into a new list, so editing a route on the copy leaves
 * the original's routes unchanged.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StaticRoutingConfig extends CommonCloneable {

    @JsonProperty("staticRoutings")
    List<StaticRoutingEntry> staticRoutings;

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
        StaticRoutingConfig config = (StaticRoutingConfig) super.clone();
        List<StaticRoutingEntry> staticRoutings = config.getStaticRoutings();
        if(Objects.nonNull(staticRoutings)){
            // Keeps route order. An empty list yields a new empty list, while a null element
            // throws NullPointerException at entry.clone().
            List<StaticRoutingEntry> entries = new ArrayList<>(staticRoutings.size());
            for(StaticRoutingEntry entry:staticRoutings){
                entries.add((StaticRoutingEntry) entry.clone());
            }
            config.setStaticRoutings(entries);
        }
        return config;
    }
}
