/*
 * Describes one downlink neighbour seen on a switch port, for API output. The constructor takes
 * identity data (name, model, hardware and model version) from the neighbour's real-time device
 * record and the MAC from its topology node. It then reads link speed and duplex from the switch's
 * own real-time port or LAG status list. Port ids share one numbering: values up to the switch's
 * physical port count are ports and higher values are LAGs. The branch chosen decides which status
 * list is read and whether lagId is set.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;

import org.springframework.util.CollectionUtils;

public class OswDownlinkVO {

    private Integer port;

    private Integer lagId;

    private String model;

    private String hwVersion;

    private String modelVersion;

    private String mac;

    private String name;

    private Integer linkSpeed;

    private Integer duplex;

    public OswDownlinkVO() {
    }

    /**
     * portId must be non-null, since the comparison below unboxes it. The switch must also carry
     * device misc data so its physical port count can be read.
     */
    public OswDownlinkVO(Integer portId, RealTimeSwitch realTimeSwitch, AbstractNode downLinkNode,
                         RealTimeDevice downLinkDevice) {
        this.port = portId;
        int portNum = realTimeSwitch.getDeviceMisc().getPortNum();
        // port ids above the physical port count refer to LAGs
        boolean isLag = this.port > portNum;
        this.hwVersion = downLinkDevice.getHwVersion();
        this.mac = downLinkNode.getMac();
        this.name = downLinkDevice.getName();
        this.model = downLinkDevice.getModel();
        this.modelVersion = downLinkDevice.getModelVersion();

        if (isLag) {
            this.setLag(portId, realTimeSwitch, portNum);
        } else {
            this.setNoLag(portId, realTimeSwitch);
        }
    }

    public Integer getPort() {
        return this.port;
    }

    public Integer getLagId() {
        return this.lagId;
    }

    public String getModel() {
        return this.model;
    }

    public String getHwVersion() {
        return this.hwVersion;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
    }

    public Integer getLinkSpeed() {
        return this.linkSpeed;
    }

    public Integer getDuplex() {
        return this.duplex;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setModelVersion(String modelVersion) {
        this.modelVersion = modelVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    /**
     * The port status list is indexed 1-based by port id, so port 1 is element 0. A null or empty
     * list leaves linkSpeed and duplex null. A non-empty list must hold at least portId entries
     * for the lookup to succeed.
     */
    private void setNoLag(Integer portId, RealTimeSwitch realTimeSwitch) {
        if (!CollectionUtils.isEmpty(realTimeSwitch.getPortsStatus())) {
            OswPortStatusDTO portStatusDTO = realTimeSwitch.getPortsStatus().get(portId - 1);
            this.linkSpeed = portStatusDTO.getLinkSpeed();
            this.duplex = portStatusDTO.getDuplex();
        }
    }

    /**
     * LAG ids are port ids shifted past the physical ports: with 24 physical ports, port id 26
     * gives lagId 2 and reads LAG status element 1. lagId is set only when the LAG list is
     * non-empty, so a null or empty list leaves lagId, linkSpeed and duplex all null even for a
     * LAG port id.
     */
    private void setLag(Integer portId, RealTimeSwitch realTimeSwitch, int portNum) {
        if (!CollectionUtils.isEmpty(realTimeSwitch.getLagsStatus())) {
            this.lagId = portId - portNum;
            OswLagStatusDTO lagStatusDTO = realTimeSwitch.getLagsStatus().get(this.lagId - 1);
            this.linkSpeed = lagStatusDTO.getLinkSpeed();
            this.duplex = lagStatusDTO.getDuplex();
        }
    }

    @Override
    public String toString() {
        return "OswDownlinkVO(port=" + this.getPort() + ", lagId=" + this.getLagId() + ", model=" + this.getModel() + ", hwVersion=" + this.getHwVersion() + ", modelVersion=" + this.getModelVersion() + ", mac=" + this.getMac() + ", name=" + this.getName() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ")";
    }
}
