/*
 * Holds one network's DHCPv6 settings as a subdocument: the gateway and subnet, two start/end
 * address pairs, a lease time and DNS entries. The class has only plain fields with getters and
 * setters, and nothing is checked or computed. Any string, including null or a malformed address,
 * is kept as given.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import org.springframework.data.mongodb.core.mapping.Field;

@KeepClass
public class Dhcpv6PO {
    private String gateway;
    private Integer subnet;
    /**
     * Two start/end pairs exist, ipaddr_start/ipaddr_end and ip_range_start/ip_range_end. They are
     * separate stored fields, and nothing here keeps them in step.
     */
    @Field("ipaddr_start")
    private String ipaddrStart;
    @Field("ipaddr_end")
    private String ipaddrEnd;
    @Field("ip_range_start")
    private String ipRangeStart;
    @Field("ip_range_end")
    private String ipRangeEnd;
    /**
     * The Java name is the single word leasetime, so the accessors are getLeasetime and
     * setLeasetime, while the stored name is lease_time.
     */
    @Field("lease_time")
    private Integer leasetime;
    private String dnsv6;
    @Field("pri_dns")
    private String priDns;
    @Field("snd_dns")
    private String sndDns;

    public String getGateway() {
        return gateway;
    }

    public Integer getSubnet() {
        return subnet;
    }

    public String getIpaddrStart() {
        return ipaddrStart;
    }

    public String getIpaddrEnd() {
        return ipaddrEnd;
    }

    public String getIpRangeStart() {
        return ipRangeStart;
    }

    public String getIpRangeEnd() {
        return ipRangeEnd;
    }

    public Integer getLeasetime() {
        return leasetime;
    }

    public String getDnsv6() {
        return dnsv6;
    }

    public String getPriDns() {
        return priDns;
    }

    public String getSndDns() {
        return sndDns;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setSubnet(Integer subnet) {
        this.subnet = subnet;
    }

    public void setIpaddrStart(String ipaddrStart) {
        this.ipaddrStart = ipaddrStart;
    }

    public void setIpaddrEnd(String ipaddrEnd) {
        this.ipaddrEnd = ipaddrEnd;
    }

    public void setIpRangeStart(String ipRangeStart) {
        this.ipRangeStart = ipRangeStart;
    }

    public void setIpRangeEnd(String ipRangeEnd) {
        this.ipRangeEnd = ipRangeEnd;
    }

    public void setLeasetime(Integer leasetime) {
        this.leasetime = leasetime;
    }

    public void setDnsv6(String dnsv6) {
        this.dnsv6 = dnsv6;
    }

    public void setPriDns(String priDns) {
        this.priDns = priDns;
    }

    public void setSndDns(String sndDns) {
        this.sndDns = sndDns;
    }

    @Override
    public String toString() {
        // Lists all ten fields, with null for any that are unset.
        return "Dhcpv6PO(gateway=" + this.getGateway() + ", subnet=" + this.getSubnet() + ", ipaddrStart=" + this.getIpaddrStart() + ", ipaddrEnd=" + this.getIpaddrEnd() + ", ipRangeStart=" + this.getIpRangeStart() + ", ipRangeEnd=" + this.getIpRangeEnd() + ", leasetime=" + this.getLeasetime() + ", dnsv6=" + this.getDnsv6() + ", priDns=" + this.getPriDns() + ", sndDns=" + this.getSndDns() + ")";
    }
}
