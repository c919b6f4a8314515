/*
 * Carries an access point configuration request: a list of target AP MACs plus optional settings
 * to apply, guarded by Bean Validation constraints. The apMacList rules belong to ValidationGroup
 * only, while the name and ledSetting rules name no group and so sit in the default group; which
 * rules fire depends on the groups the validating caller requests. Nested setting objects marked
 * @Valid are validated against their own constraints when present, and null nested values are
 * skipped. The accessors are plain field reads and writes.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.validation.group.ValidationGroup;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

public class ApConfigVO {

    /**
     * A null or empty list fails, but only when validation runs with ValidationGroup; a
     * default-group validation leaves an empty list unchecked.
     */
    @NotNull(message = "Parameter [apMacList] should not be null", groups = ValidationGroup.class)
    @Size(min = 1, message = "Parameter [apMacList] should contain at least one ap MAC", groups = ValidationGroup.class)
    private List<String> apMacList;

    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$", message = "Parameter [name] should be 1 ~ 128 visible ASCII characters")
    private String name;

    /**
     * The allowed values are listed as 0, 1 and 2; because no group is named, this rule is in the
     * default group, unlike the apMacList rules.
     */
    @NumberSet(value = {0, 1, 2}, message = "Parameter [ledSetting] should be 0 or 1 or 2")
    private Integer ledSetting;

    /**
     * No constraints apply, so null, empty and duplicate IDs all pass validation here.
     */
    private List<String> tagIds;
    /**
     * IP Address Configuration
     */
    @Valid
    private IpSettingVO ipSetting;
    /**
     * 2.4g Wireless Configuration
     */
    @Valid
    private ApRadioSettingVO radioSetting2g;

    /**
     * 5g Wireless Configuration
     */
    @Valid
    private ApRadioSettingVO radioSetting5g;

    private String wlanId;

    /**
     * Validation cascades into each element of the list; a null list is skipped.
     */
    @Valid
    List<SsidOverrideVO> ssidOverrides;

    /**
     * The mvlanEnable and mvlanNetworkId fields carry no constraints, so nothing here ties a
     * network ID to the enable flag.
     */
    private Boolean mvlanEnable;
    private String mvlanNetworkId;
    /**
     * SNMP
     */
    @Valid
    private ApSnmpVO snmp;

    /**
     * load balance
     */
    @Valid
    private ApLoadBalanceVO lbSeting2g;
    /**
     * This is the 5g counterpart of lbSeting2g; each is validated on its own, so one band can be
     * sent without the other.
     */
    @Valid
    private ApLoadBalanceVO lbSeting5g;
    /**
     * rssi threshold
     */
    @Valid
    private ApRssiThresholdVO rssiSetting2g;
    @Valid
    private ApRssiThresholdVO rssiSetting5g;

    /**
     * QOS setting
     */
    @Valid
    private ApQosVO qosSetting2g;
    @Valid
    private ApQosVO qosSetting5g;

    /**
     * Each port-setting element is validated in turn.
     */
    @Valid
    private List<ApLanPortSettingVO> lanPortSettings;

    /**
     * The OFDMA flags are unconstrained Booleans; null stays distinct from false in this object.
     */
    private Boolean ofdmaEnable2g;

    private Boolean ofdmaEnable5g;

    /**
     * Getters return the stored references directly, so a caller that modifies a returned list
     * changes this request.
     */
    public List<String> getApMacList() {
        return apMacList;
    }

    public String getName() {
        return name;
    }

    public Integer getLedSetting() {
        return ledSetting;
    }

    public List<String> getTagIds() {
        return tagIds;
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

    public Boolean getOfdmaEnable2g() {
        return ofdmaEnable2g;
    }

    public Boolean getOfdmaEnable5g() {
        return ofdmaEnable5g;
    }

    public void setApMacList(List<String> apMacList) {
        this.apMacList = apMacList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLedSetting(Integer ledSetting) {
        this.ledSetting = ledSetting;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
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

    public void setOfdmaEnable2g(Boolean ofdmaEnable2g) {
        this.ofdmaEnable2g = ofdmaEnable2g;
    }

    public void setOfdmaEnable5g(Boolean ofdmaEnable5g) {
        this.ofdmaEnable5g = ofdmaEnable5g;
    }

    /**
     * Renders every field in declaration order through the getters; nested VOs and lists use their
     * own toString, and unset fields print as null.
     */
    public String toString() {
        return "ApConfigVO(apMacList=" + this.getApMacList() + ", name=" + this.getName() + ", ledSetting=" + this.getLedSetting() + ", tagIds=" + this.getTagIds() + ", ipSetting=" + this.getIpSetting() + ", radioSetting2g=" + this.getRadioSetting2g() + ", radioSetting5g=" + this.getRadioSetting5g() + ", wlanId=" + this.getWlanId() + ", ssidOverrides=" + this.getSsidOverrides() + ", mvlanEnable=" + this.getMvlanEnable() + ", mvlanNetworkId=" + this.getMvlanNetworkId() + ", snmp=" + this.getSnmp() + ", lbSeting2g=" + this.getLbSeting2g() + ", lbSeting5g=" + this.getLbSeting5g() + ", rssiSetting2g=" + this.getRssiSetting2g() + ", rssiSetting5g=" + this.getRssiSetting5g() + ", qosSetting2g=" + this.getQosSetting2g() + ", qosSetting5g=" + this.getQosSetting5g() + ", lanPortSettings=" + this.getLanPortSettings() + ", ofdmaEnable2g=" + this.getOfdmaEnable2g() + ", ofdmaEnable5g=" + this.getOfdmaEnable5g() + ")";
    }
}
