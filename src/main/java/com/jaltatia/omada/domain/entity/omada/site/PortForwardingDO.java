/*
 * Describes one port forwarding rule stored in the portforwarding collection. It records the
 * rule's site and the WAN interfaces it applies to, plus the external port, kept both as a string
 * and as a start/end pair. It also holds the forward address and port and the protocol. Unlike
 * PolicyRoutingDO, it overrides neither equals nor hashCode, so instances compare by object
 * identity, and its site field carries no index annotation.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "portforwarding")
public class PortForwardingDO extends BaseEntryDO {
    @Id
    private String id;

    private String site;

    private String name;

    private Boolean status;

    private Integer from;

    /**
     * A list, so several addresses can be kept; a null or empty list is stored as given, since
     * nothing here normalizes it.
     */
    @Field("limited_addresses")
    private List<String> limitedAddresses;

    @Field("dmz")
    private Boolean dMZ;

    /**
     * Holds several WAN port ids, so one rule can bind to more than one interface, unlike the
     * single wan_port_id of a policy routing rule.
     */
    @Field("interface_wan_port_id")
    private List<Integer> interfaceWanPortId;

    /**
     * The external port is kept both as this string and as the exPortStart/exPortEnd integers
     * below. Each setter updates only its own field, so a caller that changes one must set the
     * others to keep them in step.
     */
    @Field("external_port")
    private String externalPort;

    @Field("ex_port_start")
    private Integer exPortStart;

    @Field("ex_port_end")
    private Integer exPortEnd;

    @Field("forward_ip")
    private String forwardIp;

    /**
     * A string rather than an integer, like externalPort; nothing here parses or validates it.
     */
    @Field("forward_port")
    private String forwardPort;

    private Integer protocol;

    public String getId() {
        return id;
    }

    public String getSite() {
        return site;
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

    public void setSite(String site) {
        this.site = site;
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

    /**
     * Prints the inherited BaseEntryDO state, then all fields in declaration order, with lists
     * rendered by their own toString.
     */
    @Override
    public String toString() {
        return "PortForwardingDO(super=" + super.toString()
                + ", id=" + getId()
                + ", site=" + getSite()
                + ", name=" + getName()
                + ", status=" + getStatus()
                + ", from=" + getFrom()
                + ", limitedAddresses=" + getLimitedAddresses()
                + ", dMZ=" + getDMZ()
                + ", interfaceWanPortId=" + getInterfaceWanPortId()
                + ", externalPort=" + getExternalPort()
                + ", exPortStart=" + getExPortStart()
                + ", exPortEnd=" + getExPortEnd()
                + ", forwardIp=" + getForwardIp()
                + ", forwardPort=" + getForwardPort()
                + ", protocol=" + getProtocol()
                + ")";
    }
}
