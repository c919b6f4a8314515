/*
 * Wraps the ipPortGroups list of a configuration message, where each IpPortGroupEntry pairs
 * address strings with port ranges. Null fields are left out of the JSON. Equality and hashing use
 * reflection over the list, and IpPortGroupEntry's equals is also reflective, so two configs match
 * only when they hold equal entries in the same order.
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
 ip/port group setting

 {
 "ipPortGroups":[
 {"id":"b16de3ecb435ade57b9888892b58742c",
 "operation":"ADD",
 "ipSubnets":["192.168.2.163","192.168.2.163-192.168.2.165"],
 "portRanges":[[80,80]]
 }]
 },
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IpPortGroupConfig extends CommonCloneable {

    @JsonProperty("ipPortGroups")
    private List<IpPortGroupEntry> ipPortGroups;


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
        // Every entry is cloned through IpPortGroupEntry.clone, which copies its subnet list and
        // each inner port range, so changing the copy at any depth leaves the original as it was;
        // a null list stays null.
        List<IpPortGroupEntry> groups = ((IpPortGroupConfig) obj).getIpPortGroups();
        if (groups != null) {
            List<IpPortGroupEntry> groupList = new ArrayList<IpPortGroupEntry>(groups.size());
            for (IpPortGroupEntry igp : groups) {
                groupList.add((IpPortGroupEntry) igp.clone());
            }
            ((IpPortGroupConfig) obj).setIpPortGroups(groupList);
        }
        return obj;
    }


    public List<IpPortGroupEntry> getIpPortGroups() {
        return this.ipPortGroups;
    }

    public void setIpPortGroups(List<IpPortGroupEntry> ipPortGroups) {
        this.ipPortGroups = ipPortGroups;
    }

    public String toString() {
        return "IpPortGroupConfig(ipPortGroups=" + this.getIpPortGroups() + ")";
    }

}
