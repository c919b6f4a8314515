/*
 * Describes the uplink neighbour of a switch, for API output, including link speed, duplex and
 * rx/tx counters of the connecting port or LAG. The constructor takes the port id from the switch
 * node's upper port, identity fields from the uplink's real-time device record, and the MAC from
 * the uplink topology node. The same port-id numbering as for downlinks applies: ids above the
 * switch's physical port count are LAGs. The chosen branch reads either the port or the LAG status
 * list of this switch, not of the uplink device.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.topology.node.AbstractNode;
import com.jaltatia.omada.device.monitor.topology.node.SwitchNode;

import org.springframework.util.CollectionUtils;

public class OswUplinkVO {

    private Integer port;

    private Integer lagId;

    private String mac;

    private String name;

    private String model;

    private String hwVersion;

    private String modelVersion;

    private Integer linkSpeed;

    private Integer duplex;

    private Long rx;

    private Long tx;

    public OswUplinkVO() {
    }

    /**
     * The switch node must have an upper port with a non-null id, because port is unboxed in the
     * comparison below. port is assigned first because both helper methods read it from the field
     * rather than from a parameter.
     */
    public OswUplinkVO(SwitchNode switchNode, RealTimeSwitch realTimeSwitch, AbstractNode uplinkNode,
                       RealTimeDevice uplinkDevice) {
        this.port = switchNode.getUpperPort().getPortId();
        int portNum = realTimeSwitch.getDeviceMisc().getPortNum();
        // port ids above the physical port count refer to LAGs
        boolean isLag = this.port > portNum;
        this.hwVersion = uplinkDevice.getHwVersion();
        this.mac = uplinkNode.getMac();
        this.name = uplinkDevice.getName();
        this.model = uplinkDevice.getModel();
        this.modelVersion = uplinkDevice.getModelVersion();

        if (isLag) {
            this.setLag(realTimeSwitch, portNum);
        } else {
            this.setNoLag(realTimeSwitch);
        }
    }

    public Integer getPort() {
        return this.port;
    }

    public Integer getLagId() {
        return this.lagId;
    }

    public String getMac() {
        return this.mac;
    }

    public String getName() {
        return this.name;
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

    public Integer getLinkSpeed() {
        return this.linkSpeed;
    }

    public Integer getDuplex() {
        return this.duplex;
    }

    public Long getRx() {
        return this.rx;
    }

    public Long getTx() {
        return this.tx;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setLagId(Integer lagId) {
        this.lagId = lagId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setDuplex(Integer duplex) {
        this.duplex = duplex;
    }

    public void setRx(Long rx) {
        this.rx = rx;
    }

    public void setTx(Long tx) {
        this.tx = tx;
    }

    /**
     * Reads this switch's port status at index port - 1, so port 5 maps to element 4. rx and tx
     * are taken as the status record gives them. With a null or empty list, speed, duplex, rx and
     * tx all stay null.
     */
    private void setNoLag(RealTimeSwitch realTimeSwitch) {
        if (!CollectionUtils.isEmpty(realTimeSwitch.getPortsStatus())) {
            OswPortStatusDTO portStatusDTO = realTimeSwitch.getPortsStatus().get(this.port - 1);
            this.linkSpeed = portStatusDTO.getLinkSpeed();
            this.duplex = portStatusDTO.getDuplex();
            this.rx = portStatusDTO.getRx();
            this.tx = portStatusDTO.getTx();
        }
    }

    /**
     * Computes lagId as port minus the physical port count: 52 ports and port id 53 give lagId 1
     * and LAG element 0. As in the downlink view, lagId is assigned only inside the non-empty
     * check, so a missing LAG list leaves it null together with speed, duplex, rx and tx.
     */
    private void setLag(RealTimeSwitch realTimeSwitch, int portNum) {
        if (!CollectionUtils.isEmpty(realTimeSwitch.getLagsStatus())) {
            this.lagId = this.port - portNum;
            OswLagStatusDTO lagStatusDTO = realTimeSwitch.getLagsStatus().get(this.lagId - 1);
            this.linkSpeed = lagStatusDTO.getLinkSpeed();
            this.duplex = lagStatusDTO.getDuplex();
            this.rx = lagStatusDTO.getRx();
            this.tx = lagStatusDTO.getTx();
        }
    }

    @Override
    public String toString() {
        return "OswUplinkVO(port=" + this.getPort() + ", lagId=" + this.getLagId() + ", mac=" + this.getMac() + ", name=" + this.getName() + ", model=" + this.getModel() + ", hwVersion=" + this.getHwVersion() + ", modelVersion=" + this.getModelVersion() + ", linkSpeed=" + this.getLinkSpeed() + ", duplex=" + this.getDuplex() + ", rx=" + this.getRx() + ", tx=" + this.getTx() + ")";
    }
}
