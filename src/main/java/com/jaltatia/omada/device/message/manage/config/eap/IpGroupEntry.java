/*
 * Describes one IP group as a list of address strings plus the inherited fields. The IpGroupConfig
 * sample shows these strings as single addresses or as dash-joined ranges. Jackson writes id,
 * operation and ipSubnets in that order and skips nulls; equality and hashing use reflection over
 * all fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * @ClassName IpGroupEntry
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id",
        "operation",
        "ipSubnets"})
public class IpGroupEntry extends BaseListEntry {

    @JsonProperty("ipSubnets")
    private List<String> ipSubnets;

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
        // The strings are copied one by one into a new list of the same size, so the copy's list
        // can change without touching the original's; a null list stays null.
        List<String> ips = ((IpGroupEntry) obj).getIpSubnets();
        if (ips != null) {
            List<String> ipList = new ArrayList<String>(ips.size());
            for (String ip : ips) {
                ipList.add(ip);
            }
            ((IpGroupEntry) obj).setIpSubnets(ipList);
        }
        return obj;
    }

    public List<String> getIpSubnets() {
        return this.ipSubnets;
    }

    public void setIpSubnets(List<String> ipSubnets) {
        this.ipSubnets = ipSubnets;
    }

    public String toString() {
        return "IpGroupEntry(ipSubnets=" + this.getIpSubnets() + ")";
    }

}
