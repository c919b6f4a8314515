/*
 * Wraps the IP group list sent in config messages, with reflection-based equality and hashing.
 * Clone rebuilds the list from clones of each entry. Because the list is replaced, adding or
 * removing groups on the copy does not touch the original list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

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
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgIpGroupConfig extends CommonCloneable {

    @JsonProperty("ipGroups")
    private List<OsgIpGroupEntry> ipGroups;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Lists compare element by element, so equality here depends on how OsgIpGroupEntry
        // defines equals.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        OsgIpGroupConfig newConfig = (OsgIpGroupConfig) super.clone();
        List<OsgIpGroupEntry> ipGroups = newConfig.getIpGroups();
        // Only a null list is skipped, while an empty one is replaced with a new empty list.
        if (!Objects.isNull(ipGroups)) {
            List<OsgIpGroupEntry> newIpGroups = new ArrayList<>(ipGroups.size());
            for (OsgIpGroupEntry ipGroupEntry : ipGroups) {
                newIpGroups.add((OsgIpGroupEntry) ipGroupEntry.clone());
            }
            newConfig.setIpGroups(newIpGroups);
        }
        return newConfig;
    }

}
