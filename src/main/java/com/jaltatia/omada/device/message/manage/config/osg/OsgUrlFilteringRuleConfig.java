/*
 * Carries one URL filtering rule as JSON: its index, status, policy, source kind, source ids and
 * URLs. Null fields are left out and keys follow the listed order. toString also prints the
 * superclass fields, and equals and hashCode compare all fields by reflection. clone() gives the
 * copy its own urls and sources lists, so a change to either list on one object does not show on
 * the other.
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

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id","index", "operation", "status","policy", "type", "sources","urls"})
public class  OsgUrlFilteringRuleConfig extends BaseListEntry {
    @JsonProperty("index")
    private Integer index;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("policy")
    private Integer policy;
    // Written under the JSON key type, although the field name speaks of the source kind.
    @JsonProperty("type")
    private Integer sourceType;
    @JsonProperty("sources")
    private List<Integer> sources;
    @JsonProperty("urls")
    private List<String> urls;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(final Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone() {
        OsgUrlFilteringRuleConfig clone = (OsgUrlFilteringRuleConfig) super.clone();
        // The lists hold only Strings and Integers, which are immutable, so copying the list
        // itself is enough to make it independent. A null list stays null.
        List<String> urls=clone.getUrls();
        if(urls!=null){
            clone.setUrls(new ArrayList<>(urls));
        }
        List<Integer> sources=clone.getSources();
        if(sources!=null){
            clone.setSources(new ArrayList<>(sources));
        }
        return clone;
    }
}
