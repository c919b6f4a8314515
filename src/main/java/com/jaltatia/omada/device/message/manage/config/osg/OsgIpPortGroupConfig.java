/*
 * Carries the list of IP-and-port group entries for config messages. Equality and hashing go
 * through reflection over all fields. Clone swaps in a new list built from each entry's clone, and
 * each entry's clone copies its own subnet and port-range lists.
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
public class OsgIpPortGroupConfig extends CommonCloneable {

    @JsonProperty("ipPortGroups")
    private List<OsgIpPortGroupEntry> ipPortGroups;

    @Override
    public int hashCode() {
        // Uses the same field set as reflectionEquals, so equal objects get the same hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        OsgIpPortGroupConfig newConfig = (OsgIpPortGroupConfig) super.clone();
        List<OsgIpPortGroupEntry> ipPortGroups = newConfig.getIpPortGroups();
        // A null list is kept null, while an empty list becomes a new empty ArrayList.
        if (!Objects.isNull(ipPortGroups)) {
            List<OsgIpPortGroupEntry> newIpPortGroups = new ArrayList<>(ipPortGroups.size());
            for (OsgIpPortGroupEntry ipPortGroupEntry : ipPortGroups) {
                newIpPortGroups.add((OsgIpPortGroupEntry) ipPortGroupEntry.clone());
            }
            newConfig.setIpPortGroups(newIpPortGroups);
        }
        return newConfig;
    }
}
