/*
 * Builds an access point detail view by merging a stored ApDO with the live entry held in
 * RealTimeDeviceCache, and holds the configuration, statistics and uplink fields that this merge
 * fills. trans copies the stored record first and then the real-time record on top of it, so live
 * values win wherever both sources expose the same property. It then sets the status and status
 * category explicitly, using DISCONNECTED when the cache has no entry for the MAC. The remaining
 * members are plain properties, and none of them carries a validation constraint.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.apigateway.api.service.device.dto.DeviceDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;

import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * The class extends DeviceDetailVO, whose setStatus and setStatusCategory are used by trans.
 * Spring's copyProperties writes through the target's public setters, so inherited properties can
 * be filled by the copy too.
 */
public class ApDetailVO extends DeviceDetailVO {
    /**
     * The wirelessLinked and supportRFScan fields are nullable Booleans; an unset value stays null
     * rather than false.
     */
    private Boolean wirelessLinked;

    private Boolean supportRFScan;

    private ApDeviceMiscVO deviceMisc;

    private ApDevCapVO devCap;

    /**
     * The configuration fields from here down to tagIds are filled by trans only when ApDO or
     * RealTimeAp exposes a property with the same name and a compatible type; any field that finds
     * no match stays null.
     */
    private Integer ledSetting;

    private IpSettingVO ipSetting;

    private ApRadioSettingVO radioSetting2g;

    private ApRadioSettingVO radioSetting5g;

    private String wlanId;

    List<SsidOverrideVO> ssidOverrides;

    private Boolean mvlanEnable;
    private String mvlanNetworkId;

    private ApSnmpVO snmp;

    private ApLoadBalanceVO lbSeting2g;
    private ApLoadBalanceVO lbSeting5g;

    private ApRssiThresholdVO rssiSetting2g;
    private ApRssiThresholdVO rssiSetting5g;

    private ApQosVO qosSetting2g;
    private ApQosVO qosSetting5g;

    private List<ApLanPortSettingVO> lanPortSettings;

    private List<String> tagIds;

    /**
     * The fields from ip through wiredUplink hold monitoring values; in trans any of them can come
     * from either source, and the real-time copy is applied last.
     */
    private String ip;

    private String uptime;
    private Integer cpuUtil;
    private Integer memUtil;
    private Long lastSeen;
    private ApLanTrafficVO lanTraffic;

    /**
     * Each band has its own field, marked by the 2g and 5g suffix as with the other paired fields;
     * each is an independent reference and either may be null.
     */
    private ApWirelessParamVO wp2g;
    private ApWirelessParamVO wp5g;

    private ApRadioTrafficVO radioTraffic2g;
    private ApRadioTrafficVO radioTraffic5g;

    /**
     * The wireless and wired uplinks are separate fields, and nothing in this class requires
     * exactly one of them to be set.
     */
    private ApWirelessUplinkVO wirelessUplink;
    private ApWiredUplinkVO wiredUplink;

    private Boolean ofdmaEnable2g;

    private Boolean ofdmaEnable5g;

    /**
     * Returns null for a null input, otherwise a new view. Spring's copyProperties also copies
     * null values and makes a shallow copy, so a null real-time property clears the value copied
     * from ApDO, and lists and nested objects are shared with their sources. The cache lookup is
     * keyed by apDO.getMac() and its result is cast to RealTimeAp, so the cache must hold an AP
     * entry under an AP's MAC or the cast throws ClassCastException.
     */
    public static ApDetailVO trans(ApDO apDO) {
        if (apDO == null) {
            return null;
        }
        ApDetailVO apDetailVO = new ApDetailVO();
        // This copy must come before the real-time copy; swapping the two would let stored values
        // replace live ones.
        BeanUtils.copyProperties(apDO, apDetailVO);
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apDO.getMac());
        if (null != realTimeAp) {
            BeanUtils.copyProperties(realTimeAp, apDetailVO);
            // The status is set by hand after the copy: the live status object is reduced to its
            // value and its category code, which replace whatever the copy left. For example, a
            // cached AP whose status is DISCONNECTED gets the same value and category code as an
            // AP missing from the cache. getStatus() must not return null here.
            apDetailVO.setStatus(realTimeAp.getStatus().getValue());
            apDetailVO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
        } else {
            // not in the real-time cache: fall back to the default status
            apDetailVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            // Both fields come from the same enum constant, so the value and the category stay
            // consistent with each other.
            apDetailVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        }
        // An AP that is stored but missing from the cache is still returned, with its fields
        // copied from ApDO and a disconnected status.
        return apDetailVO;
    }

    /**
     * The getters and setters below are plain field accesses; the setters store the given
     * reference without copying it.
     */
    public Boolean getWirelessLinked() {
        return wirelessLinked;
    }

    public Boolean getSupportRFScan() {
        return supportRFScan;
    }

    public ApDeviceMiscVO getDeviceMisc() {
        return deviceMisc;
    }

    public ApDevCapVO getDevCap() {
        return devCap;
    }

    public Integer getLedSetting() {
        return ledSetting;
    }

    public IpSettingVO getIpSetting() {
        return ipSetting;
    }

    public ApRadioSettingVO getRadioSetting2g() {
        return radioSetting2g;
    }

    public ApRadioSettingVO getRadioSetting5g() {
        return radioSetting5g;
    }

    public String getWlanId() {
        return wlanId;
    }

    public List<SsidOverrideVO> getSsidOverrides() {
        return ssidOverrides;
    }

    public Boolean getMvlanEnable() {
        return mvlanEnable;
    }

    public String getMvlanNetworkId() {
        return mvlanNetworkId;
    }

    public ApSnmpVO getSnmp() {
        return snmp;
    }

    public ApLoadBalanceVO getLbSeting2g() {
        return lbSeting2g;
    }

    public ApLoadBalanceVO getLbSeting5g() {
        return lbSeting5g;
    }

    public ApRssiThresholdVO getRssiSetting2g() {
        return rssiSetting2g;
    }

    public ApRssiThresholdVO getRssiSetting5g() {
        return rssiSetting5g;
    }

    public ApQosVO getQosSetting2g() {
        return qosSetting2g;
    }

    public ApQosVO getQosSetting5g() {
        return qosSetting5g;
    }

    public List<ApLanPortSettingVO> getLanPortSettings() {
        return lanPortSettings;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public String getIp() {
        return ip;
    }

    public String getUptime() {
        return uptime;
    }

    public Integer getCpuUtil() {
        return cpuUtil;
    }

    public Integer getMemUtil() {
        return memUtil;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public ApLanTrafficVO getLanTraffic() {
        return lanTraffic;
    }

    public ApWirelessParamVO getWp2g() {
        return wp2g;
    }

    public ApWirelessParamVO getWp5g() {
        return wp5g;
    }

    public ApRadioTrafficVO getRadioTraffic2g() {
        return radioTraffic2g;
    }

    public ApRadioTrafficVO getRadioTraffic5g() {
        return radioTraffic5g;
    }

    public ApWirelessUplinkVO getWirelessUplink() {
        return wirelessUplink;
    }

    public ApWiredUplinkVO getWiredUplink() {
        return wiredUplink;
    }

    public Boolean getOfdmaEnable2g() {
        return ofdmaEnable2g;
    }

    public Boolean getOfdmaEnable5g() {
        return ofdmaEnable5g;
    }

    public void setWirelessLinked(Boolean wirelessLinked) {
        this.wirelessLinked = wirelessLinked;
    }

    public void setSupportRFScan(Boolean supportRFScan) {
        this.supportRFScan = supportRFScan;
    }

    public void setDeviceMisc(ApDeviceMiscVO deviceMisc) {
        this.deviceMisc = deviceMisc;
    }

    public void setDevCap(ApDevCapVO devCap) {
        this.devCap = devCap;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setIpSetting(IpSettingVO ipSetting) {
        this.ipSetting = ipSetting;
    }

    public void setRadioSetting2g(ApRadioSettingVO radioSetting2g) {
        this.radioSetting2g = radioSetting2g;
    }

    public void setRadioSetting5g(ApRadioSettingVO radioSetting5g) {
        this.radioSetting5g = radioSetting5g;
    }

    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }

    public void setSsidOverrides(List<SsidOverrideVO> ssidOverrides) {
        this.ssidOverrides = ssidOverrides;
    }

    public void setMvlanEnable(Boolean mvlanEnable) {
        this.mvlanEnable = mvlanEnable;
    }

    public void setMvlanNetworkId(String mvlanNetworkId) {
        this.mvlanNetworkId = mvlanNetworkId;
    }

    public void setSnmp(ApSnmpVO snmp) {
        this.snmp = snmp;
    }

    public void setLbSeting2g(ApLoadBalanceVO lbSeting2g) {
        this.lbSeting2g = lbSeting2g;
    }

    public void setLbSeting5g(ApLoadBalanceVO lbSeting5g) {
        this.lbSeting5g = lbSeting5g;
    }

    public void setRssiSetting2g(ApRssiThresholdVO rssiSetting2g) {
        this.rssiSetting2g = rssiSetting2g;
    }

    public void setRssiSetting5g(ApRssiThresholdVO rssiSetting5g) {
        this.rssiSetting5g = rssiSetting5g;
    }

    public void setQosSetting2g(ApQosVO qosSetting2g) {
        this.qosSetting2g = qosSetting2g;
    }

    public void setQosSetting5g(ApQosVO qosSetting5g) {
        this.qosSetting5g = qosSetting5g;
    }

    public void setLanPortSettings(List<ApLanPortSettingVO> lanPortSettings) {
        this.lanPortSettings = lanPortSettings;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setCpuUtil(Integer cpuUtil) {
        this.cpuUtil = cpuUtil;
    }

    public void setMemUtil(Integer memUtil) {
        this.memUtil = memUtil;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setLanTraffic(ApLanTrafficVO lanTraffic) {
        this.lanTraffic = lanTraffic;
    }

    public void setWp2g(ApWirelessParamVO wp2g) {
        this.wp2g = wp2g;
    }

    public void setWp5g(ApWirelessParamVO wp5g) {
        this.wp5g = wp5g;
    }

    public void setRadioTraffic2g(ApRadioTrafficVO radioTraffic2g) {
        this.radioTraffic2g = radioTraffic2g;
    }

    public void setRadioTraffic5g(ApRadioTrafficVO radioTraffic5g) {
        this.radioTraffic5g = radioTraffic5g;
    }

    public void setWirelessUplink(ApWirelessUplinkVO wirelessUplink) {
        this.wirelessUplink = wirelessUplink;
    }

    public void setWiredUplink(ApWiredUplinkVO wiredUplink) {
        this.wiredUplink = wiredUplink;
    }

    public void setOfdmaEnable2g(Boolean ofdmaEnable2g) {
        this.ofdmaEnable2g = ofdmaEnable2g;
    }

    public void setOfdmaEnable5g(Boolean ofdmaEnable5g) {
        this.ofdmaEnable5g = ofdmaEnable5g;
    }

    /**
     * Lists this class's own fields in declaration order through the getters. Inherited fields,
     * status among them, are left out because super.toString() is not called.
     */
    public String toString() {
        return "ApDetailVO(wirelessLinked=" + this.getWirelessLinked() + ", supportRFScan=" + this.getSupportRFScan() + ", deviceMisc=" + this.getDeviceMisc() + ", devCap=" + this.getDevCap() + ", ledSetting=" + this.getLedSetting() + ", ipSetting=" + this.getIpSetting() + ", radioSetting2g=" + this.getRadioSetting2g() + ", radioSetting5g=" + this.getRadioSetting5g() + ", wlanId=" + this.getWlanId() + ", ssidOverrides=" + this.getSsidOverrides() + ", mvlanEnable=" + this.getMvlanEnable() + ", mvlanNetworkId=" + this.getMvlanNetworkId() + ", snmp=" + this.getSnmp() + ", lbSeting2g=" + this.getLbSeting2g() + ", lbSeting5g=" + this.getLbSeting5g() + ", rssiSetting2g=" + this.getRssiSetting2g() + ", rssiSetting5g=" + this.getRssiSetting5g() + ", qosSetting2g=" + this.getQosSetting2g() + ", qosSetting5g=" + this.getQosSetting5g() + ", lanPortSettings=" + this.getLanPortSettings() + ", tagIds=" + this.getTagIds() + ", ip=" + this.getIp() + ", uptime=" + this.getUptime() + ", cpuUtil=" + this.getCpuUtil() + ", memUtil=" + this.getMemUtil() + ", lastSeen=" + this.getLastSeen() + ", lanTraffic=" + this.getLanTraffic() + ", wp2g=" + this.getWp2g() + ", wp5g=" + this.getWp5g() + ", radioTraffic2g=" + this.getRadioTraffic2g() + ", radioTraffic5g=" + this.getRadioTraffic5g() + ", wirelessUplink=" + this.getWirelessUplink() + ", wiredUplink=" + this.getWiredUplink() + ", ofdmaEnable2g=" + this.getOfdmaEnable2g() + ", ofdmaEnable5g=" + this.getOfdmaEnable5g() + ")";
    }
}
