/*
 * Wraps the ipGroups list of a configuration message, where each element is an IpGroupEntry like
 * the one in the sample. Equality and hashing use reflection over the list, and the list compares
 * its elements with IpGroupEntry's own reflective equals. Two configs therefore match only when
 * they hold equal entries in the same order.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 *
 ip group setting

 {
 "ipGroups":[
 {"id":"cf7e21cd013cf1eb318e00d21bbeb452",
 "operation":"ADD",
 "ipSubnets":["192.168.2.163","192.168.2.163-192.168.2.165"]}
 ]
 },
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpGroupConfig extends CommonCloneable {

    @JsonProperty("ipGroups")
    private List<IpGroupEntry> ipGroups;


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
        Object obj = super.clone();
        // Each entry is cloned through IpGroupEntry.clone, which also copies that entry's subnet
        // list, so the copy shares no list with the original at either level; a null ipGroups
        // stays null.
        List<IpGroupEntry> groups = ((IpGroupConfig) obj).getIpGroups();
        if (groups != null) {
            List<IpGroupEntry> groupList = new ArrayList<IpGroupEntry>(groups.size());
            for (IpGroupEntry ipg : groups) {
                groupList.add((IpGroupEntry) ipg.clone());
            }
            ((IpGroupConfig) obj).setIpGroups(groupList);
        }
        return obj;
    }

    public List<IpGroupEntry> getIpGroups() {
        return this.ipGroups;
    }

    public void setIpGroups(List<IpGroupEntry> ipGroups) {
        this.ipGroups = ipGroups;
    }

    public String toString() {
        return "IpGroupConfig(ipGroups=" + this.getIpGroups() + ")";
    }


}
