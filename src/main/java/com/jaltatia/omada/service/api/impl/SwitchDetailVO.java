/*
 * Builds a switch detail view object for the API, either from a stored switch configuration merged
 * with an optional real-time cache entry, or from a real-time entry alone. Both factories first
 * copy same-named properties with Spring's BeanUtils, which copies readable/writable properties
 * whose names match and whose types are assignable. They then rebuild nested parts and status
 * explicitly, so these later setters override whatever the bulk copy wrote. A switch with no
 * real-time entry is reported as disconnected. The remaining members are plain accessors plus a
 * `toString` over this class's own fields.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswLagVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswPortVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswSnmpVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswLagDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Extends the shared device detail view; status, status category, name and compatibility live in
 * the parent and are set through its setters here.
 */
public class SwitchDetailVO extends DeviceDetailVO {

    /**
     * Both factories always set this to a non-null object that carries at most the port count.
     */
    private OswDeviceMiscVO deviceMisc;
    private OswDevCapVO devCap;
    private Integer ledSetting;
    private String mvlanNetworkId;
    private IpSettingVO ipSetting;
    private Boolean loopbackDetectEnable;
    private Integer stp;
    private Integer priority;
    private OswSnmpVO snmp;
    /**
     * Never null after `fromSwitchDO`: an absent or empty port list on the stored switch yields an
     * empty list.
     */
    private List<OswPortVO> ports;
    /**
     * After `fromSwitchDO` this holds only aggregation groups that have at least one port.
     */
    private List<OswLagVO> lags;
    private List<String> tagIds;

    //real time info
    private String ip;
    private Long lastSeen;
    private Boolean needUpgrade;
    private String uptime;
    private Long uptimeLong;
    private Integer cpuUtil;
    private Integer memUtil;
    private Double poeRemain;
    private Double poeRemainPercent;
    private Integer fanStatus;
    private OswUplinkVO uplink;
    private List<OswDownlinkVO> downlinkList;
    private Long download;
    private Long upload;

    private Boolean supportVlanIf;

    private String sn;

    /**
     * Returns null for a null stored switch. `realTimeSwitch` may be null, meaning the switch is
     * not currently in the real-time cache. Stored values come first. Real-time values (name,
     * uptime, status and load figures) are applied last, so they win over anything the bulk copy
     * took from the stored entity.
     */
    public static SwitchDetailVO fromSwitchDO(SwitchDO switchDO, RealTimeSwitch realTimeSwitch) {
        if (switchDO == null) {
            return null;
        }
        SwitchDetailVO detailVO = new SwitchDetailVO();
        // Must run before the explicit setters below; moving it after them would let the bulk copy
        // overwrite the hand-built nested views.
        BeanUtils.copyProperties(switchDO, detailVO);
        //deviceMisc
        OswDeviceMiscVO miscVO = new OswDeviceMiscVO();
        // A missing misc block still produces an empty misc view rather than null.
        if (switchDO.getDeviceMisc() != null) {
            miscVO.setPortNum(switchDO.getDeviceMisc().getPortNum());
        }
        detailVO.setDeviceMisc(miscVO);

        //devCap
        detailVO.setDevCap(OswDevCapVO.fromDO(switchDO.getDevCap()));

        //ports
        List<OswPortVO> ports = new ArrayList<>();
        if (!CollectionUtils.isEmpty(switchDO.getOswPorts())) {
            for (OswPortDO portDO : switchDO.getOswPorts()) {
                // Each port view is built with the whole stored switch and the possibly null
                // real-time entry, so per-port live data depends on what `createSimpleVO` does
                // with a null cache entry.
                ports.add(OswPortVO.createSimpleVO(portDO, realTimeSwitch, switchDO));
            }
        }
        detailVO.setPorts(ports);

        //lags
        List<OswLagVO> lags = new ArrayList<>();
        if (!CollectionUtils.isEmpty(switchDO.getOswLags())) {
            for (OswLagDO lagDO : switchDO.getOswLags()) {
                // Groups with a null or empty port list are skipped. Example: groups A with ports
                // [1,2] and B with [] give a list holding only A's view.
                if (!CollectionUtils.isEmpty(lagDO.getPorts())) {
                    lags.add(OswLagVO.createSimpleLagVO(lagDO));
                }
            }
        }
        detailVO.setLags(lags);

        //ipSetting
        IpSettingDO ipSettingDO = switchDO.getIpSetting();
        // When the stored switch has no IP settings, this field keeps whatever the bulk copy left
        // in it.
        if (ipSettingDO != null) {
            IpSettingVO ipSettingVO = new IpSettingVO();
            BeanUtils.copyProperties(ipSettingDO, ipSettingVO);
            detailVO.setIpSetting(ipSettingVO);
        }

        //mvlan network
        detailVO.setMvlanNetworkId(switchDO.getMvlanNetwork().getId());

        //snmp
        detailVO.setSnmp(OswSnmpVO.fromDO(switchDO.getSnmp()));

        // Real-time status must be non-null here, since its value and category code are read
        // directly.
        if (realTimeSwitch != null) {
            detailVO.setName(realTimeSwitch.getName());
            detailVO.setUptime(realTimeSwitch.getUptime());
            detailVO.setStatus(realTimeSwitch.getStatus().getValue());
            detailVO.setStatusCategory(realTimeSwitch.getStatus().getCategory().getCode());
            detailVO.setCpuUtil(realTimeSwitch.getCpuUtil());
            detailVO.setMemUtil(realTimeSwitch.getMemUtil());
            detailVO.setPoeRemain(realTimeSwitch.getPoeRemain());
            detailVO.setPoeRemainPercent(realTimeSwitch.getPoeRemainPercent());
            detailVO.setFanStatus(realTimeSwitch.getFanStatus());
        } else {
            // Without a cache entry, both status and category come from the disconnected constant.
            // The load figures keep whatever the bulk copy set.
            detailVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            detailVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }

        return detailVO;
    }


    /**
     * Returns null for null input. No stored configuration is involved, so ports, lags, IP
     * settings, SNMP and capabilities are set only if the bulk copy finds assignable same-named
     * properties.
     */
    public static SwitchDetailVO fromRealTime(RealTimeSwitch realTimeSwitch) {
        if (realTimeSwitch == null) {
            return null;
        }
        SwitchDetailVO detailVO = new SwitchDetailVO();
        BeanUtils.copyProperties(realTimeSwitch, detailVO);
        //deviceMisc
        OswDeviceMiscVO miscVO = new OswDeviceMiscVO();
        if (realTimeSwitch.getDeviceMisc() != null) {
            miscVO.setPortNum(realTimeSwitch.getDeviceMisc().getPortNum());
        }
        detailVO.setDeviceMisc(miscVO);
        // Status is set explicitly because the cache holds it as an enum, while the view stores
        // its value and category code.
        detailVO.setStatus(realTimeSwitch.getStatus().getValue());
        detailVO.setStatusCategory(realTimeSwitch.getStatus().getCategory().getCode());
        // Compatibility is taken from the cache entry's integer form.
        detailVO.setCompatible(realTimeSwitch.getCompatibleTypeInt());
        return detailVO;
    }

    public OswDeviceMiscVO getDeviceMisc() {
        return this.deviceMisc;
    }

    public OswDevCapVO getDevCap() {
        return this.devCap;
    }

    public Integer getLedSetting() {
        return this.ledSetting;
    }

    public String getMvlanNetworkId() {
        return this.mvlanNetworkId;
    }

    public IpSettingVO getIpSetting() {
        return this.ipSetting;
    }

    public Boolean getLoopbackDetectEnable() {
        return this.loopbackDetectEnable;
    }

    public Integer getStp() {
        return this.stp;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public OswSnmpVO getSnmp() {
        return this.snmp;
    }

    public List<OswPortVO> getPorts() {
        return this.ports;
    }

    public List<OswLagVO> getLags() {
        return this.lags;
    }

    public List<String> getTagIds() {
        return this.tagIds;
    }

    public String getIp() {
        return this.ip;
    }

    public Long getLastSeen() {
        return this.lastSeen;
    }

    public Boolean getNeedUpgrade() {
        return this.needUpgrade;
    }

    public String getUptime() {
        return this.uptime;
    }

    public Long getUptimeLong() {
        return this.uptimeLong;
    }

    public Integer getCpuUtil() {
        return this.cpuUtil;
    }

    public Integer getMemUtil() {
        return this.memUtil;
    }

    public Double getPoeRemain() {
        return this.poeRemain;
    }

    public Double getPoeRemainPercent() {
        return this.poeRemainPercent;
    }

    public Integer getFanStatus() {
        return this.fanStatus;
    }

    public OswUplinkVO getUplink() {
        return this.uplink;
    }

    public List<OswDownlinkVO> getDownlinkList() {
        return this.downlinkList;
    }

    public Long getDownload() {
        return this.download;
    }

    public Long getUpload() {
        return this.upload;
    }

    public Boolean getSupportVlanIf() {
        return this.supportVlanIf;
    }

    public String getSn() {
        return this.sn;
    }

    public void setDeviceMisc(OswDeviceMiscVO deviceMisc) {
        this.deviceMisc = deviceMisc;
    }

    public void setDevCap(OswDevCapVO devCap) {
        this.devCap = devCap;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setMvlanNetworkId(String mvlanNetworkId) {
        this.mvlanNetworkId = mvlanNetworkId;
    }

    public void setIpSetting(IpSettingVO ipSetting) {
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

    public void setSnmp(OswSnmpVO snmp) {
        this.snmp = snmp;
    }

    public void setPorts(List<OswPortVO> ports) {
        this.ports = ports;
    }

    public void setLags(List<OswLagVO> lags) {
        this.lags = lags;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setNeedUpgrade(Boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUptimeLong(Long uptimeLong) {
        this.uptimeLong = uptimeLong;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setPoeRemain(Double poeRemain) {
        this.poeRemain = poeRemain;
    }

    public void setPoeRemainPercent(Double poeRemainPercent) {
        this.poeRemainPercent = poeRemainPercent;
    }

    public void setFanStatus(Integer fanStatus) {
        this.fanStatus = fanStatus;
    }

    public void setUplink(OswUplinkVO uplink) {
        this.uplink = uplink;
    }

    public void setDownlinkList(List<OswDownlinkVO> downlinkList) {
        this.downlinkList = downlinkList;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public void setUpload(Long upload) {
        this.upload = upload;
    }

    public void setSupportVlanIf(Boolean supportVlanIf) {
        this.supportVlanIf = supportVlanIf;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        // Lists only fields declared in this class; inherited device fields such as status and
        // name are not included.
        return "SwitchDetailVO(deviceMisc=" + this.getDeviceMisc() + ", devCap=" + this.getDevCap() + ", ledSetting=" + this.getLedSetting() + ", mvlanNetworkId=" + this.getMvlanNetworkId() + ", ipSetting=" + this.getIpSetting() + ", loopbackDetectEnable=" + this.getLoopbackDetectEnable() + ", stp=" + this.getStp() + ", priority=" + this.getPriority() + ", snmp=" + this.getSnmp() + ", ports=" + this.getPorts() + ", lags=" + this.getLags() + ", tagIds=" + this.getTagIds() + ", ip=" + this.getIp() + ", lastSeen=" + this.getLastSeen() + ", needUpgrade=" + this.getNeedUpgrade() + ", uptime=" + this.getUptime() + ", uptimeLong=" + this.getUptimeLong() + ", cpuUtil=" + this.getCpuUtil() + ", memUtil=" + this.getMemUtil() + ", poeRemain=" + this.getPoeRemain() + ", poeRemainPercent=" + this.getPoeRemainPercent() + ", fanStatus=" + this.getFanStatus() + ", uplink=" + this.getUplink() + ", downlinkList=" + this.getDownlinkList() + ", download=" + this.getDownload() + ", upload=" + this.getUpload() + ", supportVlanIf=" + this.getSupportVlanIf() + ", sn=" + this.getSn() + ")";
    }
}
