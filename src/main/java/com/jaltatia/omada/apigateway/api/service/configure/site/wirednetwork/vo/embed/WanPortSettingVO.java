/*
 * Holds a WAN port's IPv4 setting for request validation. Bean validation requires portId, proto
 * and macSetting, bounds vlanId and qosTag, and cascades into each per-protocol IPv4 object that
 * is present. The class itself never links proto to which IPv4 object is filled in.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

public class WanPortSettingVO {

    @NotNull(message = "PortId [portId] should not be null.")
    private Integer portId;

    /**
     * portName has no constraint and may be null or empty.
     */
    private String portName;

    @NotNull(message = "proto [proto] should not be null.")
    private String proto;

    /**
     * The bounds are inclusive, so 0 and 4086 pass and 4087 fails. A null vlanId passes, because
     * Range checks only non-null values.
     */
    @Range(min = 0, max = 4086, message = "Vlan Id parameter [vlanId] should between 0 and 4086")
    private Integer vlanId;

    /**
     * For example, 7 passes and 8 fails with this message. A null qosTag passes.
     */
    @Range(min = 0, max = 7, message = "Qos Tag parameter [qosTag] should between 0 and 7")
    private Integer qosTag;

    @Valid
    private Ipv4Static ipv4Static;

    @Valid
    private Ipv4Dhcp ipv4Dhcp;

    @Valid
    private Ipv4Pppoe ipv4Pppoe;

    @Valid
    private Ipv4L2tp ipv4L2tp;

    @Valid
    private Ipv4Pptp ipv4Pptp;

    /**
     * Unlike the IPv4 objects, macSetting must be present and is also validated inside.
     */
    @Valid
    @NotNull
    private MacSetting macSetting;

    public Integer getPortId() {
        return this.portId;
    }

    public String getPortName() {
        return this.portName;
    }

    public String getProto() {
        return this.proto;
    }

    public Integer getVlanId() {
        return this.vlanId;
    }

    public Integer getQosTag() {
        return this.qosTag;
    }

    public Ipv4Static getIpv4Static() {
        return this.ipv4Static;
    }

    public Ipv4Dhcp getIpv4Dhcp() {
        return this.ipv4Dhcp;
    }

    public Ipv4Pppoe getIpv4Pppoe() {
        return this.ipv4Pppoe;
    }

    public Ipv4L2tp getIpv4L2tp() {
        return this.ipv4L2tp;
    }

    public Ipv4Pptp getIpv4Pptp() {
        return this.ipv4Pptp;
    }

    public MacSetting getMacSetting() {
        return this.macSetting;
    }

    public void setPortId(Integer portId) {
        this.portId = portId;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public void setQosTag(Integer qosTag) {
        this.qosTag = qosTag;
    }

    public void setIpv4Static(Ipv4Static ipv4Static) {
        this.ipv4Static = ipv4Static;
    }

    public void setIpv4Dhcp(Ipv4Dhcp ipv4Dhcp) {
        this.ipv4Dhcp = ipv4Dhcp;
    }

    public void setIpv4Pppoe(Ipv4Pppoe ipv4Pppoe) {
        this.ipv4Pppoe = ipv4Pppoe;
    }

    public void setIpv4L2tp(Ipv4L2tp ipv4L2tp) {
        this.ipv4L2tp = ipv4L2tp;
    }

    public void setIpv4Pptp(Ipv4Pptp ipv4Pptp) {
        this.ipv4Pptp = ipv4Pptp;
    }

    public void setMacSetting(MacSetting macSetting) {
        this.macSetting = macSetting;
    }

    /**
     * Prints every field, including nulls, and nested objects through their own toString.
     */
    public String toString() {
        return "WanPortSettingVO(portId=" + this.getPortId() + ", portName=" + this.getPortName() + ", proto=" + this.getProto() + ", vlanId=" + this.getVlanId() + ", qosTag=" + this.getQosTag() + ", ipv4Static=" + this.getIpv4Static() + ", ipv4Dhcp=" + this.getIpv4Dhcp() + ", ipv4Pppoe=" + this.getIpv4Pppoe() + ", ipv4L2tp=" + this.getIpv4L2tp() + ", ipv4Pptp=" + this.getIpv4Pptp() + ", macSetting=" + this.getMacSetting() + ")";
    }
}
