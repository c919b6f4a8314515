/*
 * Plain bean for one port forwarding rule, written with explicit accessors instead of Lombok. The
 * accessors of field dMZ give it the JavaBeans property name DMZ, which decides how name-based
 * copying pairs it up. toString lists every field in order.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.transmission.vo;

import java.util.List;

/**
 * One port forwarding rule; copied by property name to and from PortForwardingDO, so the field
 * names and the DMZ accessors follow that class.
 */
public class PortForwardingVO {
    private String id;
    private String name;
    private Boolean status;
    private Integer from;
    private List<String> limitedAddresses;
    /**
     * Held as dMZ, but its accessors are getDMZ and setDMZ. Their JavaBeans property name is DMZ,
     * because its first two letters are capitals. Renaming the accessors changes which property on
     * another bean this field is matched to.
     */
    private Boolean dMZ;
    private List<Integer> interfaceWanPortId;
    /**
     * The external port is kept both as a string and as a start/end pair. This class derives
     * neither form from the other.
     */
    private String externalPort;
    private Integer exPortStart;
    private Integer exPortEnd;
    private String forwardIp;
    private String forwardPort;
    /**
     * protocol is an integer code that this class does not check.
     */
    private Integer protocol;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getFrom() {
        return from;
    }

    public List<String> getLimitedAddresses() {
        return limitedAddresses;
    }

    public Boolean getDMZ() {
        return dMZ;
    }

    public List<Integer> getInterfaceWanPortId() {
        return interfaceWanPortId;
    }

    public String getExternalPort() {
        return externalPort;
    }

    public Integer getExPortStart() {
        return exPortStart;
    }

    public Integer getExPortEnd() {
        return exPortEnd;
    }

    public String getForwardIp() {
        return forwardIp;
    }

    public String getForwardPort() {
        return forwardPort;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    public void setLimitedAddresses(List<String> limitedAddresses) {
        this.limitedAddresses = limitedAddresses;
    }

    public void setDMZ(Boolean dMZ) {
        this.dMZ = dMZ;
    }

    public void setInterfaceWanPortId(List<Integer> interfaceWanPortId) {
        this.interfaceWanPortId = interfaceWanPortId;
    }

    public void setExternalPort(String externalPort) {
        this.externalPort = externalPort;
    }

    public void setExPortStart(Integer exPortStart) {
        this.exPortStart = exPortStart;
    }

    public void setExPortEnd(Integer exPortEnd) {
        this.exPortEnd = exPortEnd;
    }

    public void setForwardIp(String forwardIp) {
        this.forwardIp = forwardIp;
    }

    public void setForwardPort(String forwardPort) {
        this.forwardPort = forwardPort;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Lists the fields through their getters in declaration order. Null fields print as null,
        // and lists print through their own toString.
        return "PortForwardingVO(id=" + this.getId() + ", name=" + this.getName() + ", status=" + this.getStatus() + ", from=" + this.getFrom() + ", limitedAddresses=" + this.getLimitedAddresses() + ", dMZ=" + this.getDMZ() + ", interfaceWanPortId=" + this.getInterfaceWanPortId() + ", externalPort=" + this.getExternalPort() + ", exPortStart=" + this.getExPortStart() + ", exPortEnd=" + this.getExPortEnd() + ", forwardIp=" + this.getForwardIp() + ", forwardPort=" + this.getForwardPort() + ", protocol=" + this.getProtocol() + ")";
    }
}
