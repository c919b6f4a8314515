/*
 * Maps one switch device as a subclass of DeviceDO in the MongoDB "device" collection. The
 * constructor stamps the switch type on every instance before any field is set. Switch-specific
 * settings and capability blocks are embedded in the same document. The multicast VLAN network,
 * the ports and the LAGs are stored as references to other documents, which the mapper resolves
 * when the switch is read. The getters and setters only pass values through, and toString builds
 * its text from them.
 */
package com.jaltatia.omada.domain.entity.omada.device;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDevPortCapPO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.List;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * The alias "switch" is the type hint Spring Data writes with each document and reads back to
 * choose this class. Changing it stops documents already stored under that alias from loading as
 * SwitchDO.
 */
@Document(collection = "device")
@TypeAlias("switch")
public class SwitchDO extends DeviceDO {

    /**
     * Embedded sub-objects like this one are written inside the switch document itself, so saving
     * the switch saves them too.
     */
    @Field("device_misc")
    private OswDeviceMiscDO deviceMisc;

    @Field("dev_cap")
    private OswDevCapDO devCap;

    @Field("port_cap")
    private OswDevPortCapPO portCap;

    /**
     * Only a reference to the LanNetworkDO document is stored here. That network must already have
     * been saved with an id, because saving the switch does not save referenced documents.
     */
    @DBRef
    @Field("mvlan_network")
    private LanNetworkDO mvlanNetwork;

    /**
     * Each OswPortDO is stored as its own document, and the list keeps only references to them in
     * list order. Ports must be saved separately before the switch that points at them.
     */
    @DBRef
    @Field("osw_ports")
    private List<OswPortDO> oswPorts;

    /**
     * Works like oswPorts: each LAG is a separate saved document and is referenced here in order.
     */
    @DBRef
    @Field("osw_lags")
    private List<OswLagDO> oswLags;

    /**
     * The wrapper types on this and the following fields mean a key missing from the stored
     * document reads back as null, not 0 or false. Callers must null-check before unboxing.
     */
    @Field("led_setting")
    private Integer ledSetting;

    @Field("ip_setting")
    private IpSettingDO ipSetting;

    @Field("loopback_detect_enable")
    private Boolean loopbackDetectEnable;

    @Field("stp")
    private Integer stp;

    @Field("priority")
    private Integer priority;

    @Field("snmp")
    private OswSnmpDO snmp;

    @Field("support_vlan_if")
    private Boolean supportVlanIf;

    /**
     * The mapper also calls this constructor when it reads a document. A type value stored in that
     * document is populated after construction and replaces this default.
     */
    public SwitchDO() {
        setType(DeviceTypeEnum.SWITCH.getType());
    }

    public OswDeviceMiscDO getDeviceMisc() {
        return deviceMisc;
    }

    public OswDevCapDO getDevCap() {
        return devCap;
    }

    public OswDevPortCapPO getPortCap() {
        return portCap;
    }

    public LanNetworkDO getMvlanNetwork() {
        return mvlanNetwork;
    }

    public List<OswPortDO> getOswPorts() {
        return oswPorts;
    }

    public List<OswLagDO> getOswLags() {
        return oswLags;
    }

    public Integer getLedSetting() {
        return ledSetting;
    }

    public IpSettingDO getIpSetting() {
        return ipSetting;
    }

    public Boolean getLoopbackDetectEnable() {
        return loopbackDetectEnable;
    }

    public Integer getStp() {
        return stp;
    }

    public Integer getPriority() {
        return priority;
    }

    public OswSnmpDO getSnmp() {
        return snmp;
    }

    public Boolean getSupportVlanIf() {
        return supportVlanIf;
    }

    public void setDeviceMisc(OswDeviceMiscDO deviceMisc) {
        this.deviceMisc = deviceMisc;
    }

    public void setDevCap(OswDevCapDO devCap) {
        this.devCap = devCap;
    }

    public void setPortCap(OswDevPortCapPO portCap) {
        this.portCap = portCap;
    }

    public void setMvlanNetwork(LanNetworkDO mvlanNetwork) {
        this.mvlanNetwork = mvlanNetwork;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list are seen through this
     * switch.
     */
    public void setOswPorts(List<OswPortDO> oswPorts) {
        this.oswPorts = oswPorts;
    }

    public void setOswLags(List<OswLagDO> oswLags) {
        this.oswLags = oswLags;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setIpSetting(IpSettingDO ipSetting) {
        this.ipSetting = ipSetting;
    }

    public void setLoopbackDetectEnable(Boolean loopbackDetectEnable) {
        this.loopbackDetectEnable = loopbackDetectEnable;
    }

    public void setStp(Integer stp) {
        this.stp = stp;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setSnmp(OswSnmpDO snmp) {
        this.snmp = snmp;
    }

    public void setSupportVlanIf(Boolean supportVlanIf) {
        this.supportVlanIf = supportVlanIf;
    }

    @Override
    public String toString() {
        // Includes super.toString() and every resolved port and LAG, so the output grows with the
        // number of ports on the switch.
        return "SwitchDO(super=" + super.toString() + ", deviceMisc=" + getDeviceMisc() + ", devCap=" + getDevCap() + ", portCap=" + getPortCap() + ", mvlanNetwork=" + getMvlanNetwork() + ", oswPorts=" + getOswPorts() + ", oswLags=" + getOswLags() + ", ledSetting=" + getLedSetting() + ", ipSetting=" + getIpSetting() + ", loopbackDetectEnable=" + getLoopbackDetectEnable() + ", stp=" + getStp() + ", priority=" + getPriority() + ", snmp=" + getSnmp() + ", supportVlanIf=" + getSupportVlanIf() + ")";
    }
}
