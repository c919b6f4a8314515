/*
 * Mutable data holder for one WAN port's status, identified by an Integer portId, with plain
 * setters and getters that do no validation or conversion. Every field is boxed or a String, so
 * whatever the producer never sets stays null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public class OsgWanStatusVO {
    /**
     * portId is numeric while lanId is a String, so the two identifiers cannot be compared without
     * a conversion.
     */
    private Integer portId;
    private String portName;
    private Integer enable;
    private String lanId;
    private String proto;
    /**
     * pdEnable, prefix and pdSize are stored independently; nothing here checks that they agree
     * with one another.
     */
    private Integer pdEnable;
    private String prefix;
    private Integer pdSize;

    public void setPortId(Integer portId) {
        this.portId = portId;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public void setProto(String proto) {
        this.proto = proto;
    }

    public void setPdEnable(Integer pdEnable) {
        this.pdEnable = pdEnable;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setPdSize(Integer pdSize) {
        this.pdSize = pdSize;
    }

    public Integer getPortId() {
        return portId;
    }

    public String getPortName() {
        return portName;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getLanId() {
        return lanId;
    }

    public String getProto() {
        return proto;
    }

    public Integer getPdEnable() {
        return pdEnable;
    }

    public String getPrefix() {
        return prefix;
    }

    public Integer getPdSize() {
        return pdSize;
    }

    @Override
    public String toString() {
        // Reads every field through its getter in declaration order, printing nulls as null.
        return "OsgWanStatusVO(portId=" + this.getPortId() + ", portName=" + this.getPortName() + ", enable=" + this.getEnable() + ", lanId=" + this.getLanId() + ", proto=" + this.getProto() + ", pdEnable=" + this.getPdEnable() + ", prefix=" + this.getPrefix() + ", pdSize=" + this.getPdSize() + ")";
    }
}
