/*
 * Describes one IP/port group: a list of address strings plus a list of port ranges, each range an
 * inner list of integers such as [80,80] in the IpPortGroupConfig sample. Jackson writes id,
 * operation, ipSubnets and portRanges in that order and omits nulls. Equality and hashing compare
 * all fields by reflection, and the inner lists compare element by element.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id",
        "operation",
        "ipSubnets",
        "portRanges" })
public class IpPortGroupEntry extends BaseListEntry {

    @JsonProperty("ipSubnets")
    private List<String> ipSubnets;

    // Each range is an inner list that is serialized as a JSON array like [80,80]; nothing here
    // checks its length or order.
    @JsonProperty("portRanges")
    private List<List<Integer>> portRanges;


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

        List<String> ips = ((IpPortGroupEntry) obj).getIpSubnets();
        if (ips != null) {
            ((IpPortGroupEntry) obj).setIpSubnets(new ArrayList<String>(ips));
        }

        List<List<Integer>> ports = ((IpPortGroupEntry) obj).getPortRanges();
        if (ports != null) {
            // Both levels are copied. With [[80,80]] the copy gets a new outer list holding a new
            // [80,80], so changing a port in the copy leaves the original range unchanged. A null
            // inner range makes the ArrayList constructor throw NullPointerException.
            List<List<Integer>> p = new ArrayList<List<Integer>>(ports.size());
            for (int i = 0; i < ports.size(); i++) {
                List<Integer> ls = new ArrayList((Collection) ports.get(i));
                p.add(ls);
            }
            ((IpPortGroupEntry) obj).setPortRanges(p);
        }

        return obj;
    }

    public List<String> getIpSubnets() {
        return this.ipSubnets;
    }

    public List<List<Integer>> getPortRanges() {
        return this.portRanges;
    }

    public void setIpSubnets(List<String> ipSubnets) {
        this.ipSubnets = ipSubnets;
    }


    public void setPortRanges(List<List<Integer>> portRanges) {
        this.portRanges = portRanges;
    }

    public String toString() {
        return "IpPortGroupEntry(ipSubnets=" + this.getIpSubnets() + ", portRanges=" + this.getPortRanges() + ")";
    }

}
