/*
 * Mutable data holder for one WAN port's IPv6 settings, kept as boxed Integer and String values
 * behind plain setters and getters that neither validate nor convert anything. Boxed types let a
 * value that was never set stay null instead of defaulting to zero, and toString reads every field
 * back through its getter.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class OsgWanPortIpv6ConfigVO {
    /**
     * Integer rather than int, so an unset enable or internetState reads back as null; callers
     * must check for null before unboxing.
     */
    private Integer enable;
    private String proto;
    private String addr;
    private String gateway;
    private String priDns;
    private String sndDns;
    private Integer internetState;

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setPriDns(String priDns) {
        this.priDns = priDns;
    }

    public void setSndDns(String sndDns) {
        this.sndDns = sndDns;
    }

    public void setInternetState(Integer internetState) {
        this.internetState = internetState;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getProto() {
        return proto;
    }

    public String getAddr() {
        return addr;
    }

    public String getGateway() {
        return gateway;
    }

    public String getPriDns() {
        return priDns;
    }

    public String getSndDns() {
        return sndDns;
    }

    public Integer getInternetState() {
        return internetState;
    }

    @Override
    public String toString() {
        // Joins each field in declaration order through its getter; null fields print as the text
        // null, e.g. OsgWanPortIpv6ConfigVO(enable=null, ...).
        return "OsgWanPortIpv6ConfigVO(enable=" + this.getEnable() + ", proto=" + this.getProto() + ", addr=" + this.getAddr() + ", gateway=" + this.getGateway() + ", priDns=" + this.getPriDns() + ", sndDns=" + this.getSndDns() + ", internetState=" + this.getInternetState() + ")";
    }
}
