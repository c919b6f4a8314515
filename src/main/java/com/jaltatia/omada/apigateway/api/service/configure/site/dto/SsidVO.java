/*
 * Describes one SSID's full wireless settings as a mutable holder with a getter and setter per
 * field. Validation requires name, rateLimit, wlanScheduleEnable and macFilterEnable. It also
 * cascades through @Valid into the nested rate limit, WEP, WPA, PSK and rate-and-beacon settings.
 * Each on/off flag is validated apart from the values it governs, such as vlanEnable with vlanId
 * or wlanScheduleEnable with scheduleId, so no pairing between them is checked in this class.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.RateAndBeaconCtrlVO;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.data.annotation.Id;

public class SsidVO {
    @Id
    private String id;

    private Integer idInt;
    /**
     * Fails with the default Bean Validation message, unlike the other required fields, which
     * carry their own text.
     */
    @NotNull
    private String name;
    private String site;
    private String wlanId;
    /**
     * Plain Integer with no range constraint, so any value, including null, passes validation; the
     * codes it may hold are not defined in this class.
     */
    private Integer band;
    private Boolean guestNetEnable;
    private Integer security;
    private Boolean broadcast;
    private Boolean vlanEnable;
    /**
     * No range constraint either, so null, zero or negative ids pass, whatever vlanEnable says.
     */
    private Integer vlanId;
    private Boolean portalEnable;
    private String portalName;
    private Boolean accessEnable;
    private Boolean rateLimitEnable;
    @Valid
    @NotNull(message = "rateLimit should not be null")
    private RateLimitSettingVO rateLimit;
    @Valid
    private WepKeySettingVO wepKeySetting;
    @Valid
    private WpaSettingVO wpaSetting;
    @Valid
    private PskSettingVO pskSetting;
    /**
     * Only the switch is required; action and scheduleId carry no constraints, so an enabled
     * schedule with a null scheduleId still passes validation.
     */
    @NotNull(message = "wlanScheduleEnable should not be null")
    private Boolean wlanScheduleEnable;
    private Integer action;
    private String scheduleId;
    /**
     * Likewise, policy and macFilterId are unconstrained, so enabling the MAC filter does not by
     * itself require a filter id.
     */
    @NotNull(message = "macFilterEnable should not be null")
    private Boolean macFilterEnable;
    private Integer policy;
    private String macFilterId;
    /**
     * Optional nested block whose own constraints run only when it is non-null.
     */
    @Valid
    private RateAndBeaconCtrlVO rateAndBeaconCtrl;

    public String getId() {
        return this.id;
    }

    public Integer getIdInt() {
        return this.idInt;
    }

    public String getName() {
        return this.name;
    }

    public String getSite() {
        return this.site;
    }

    public String getWlanId() {
        return this.wlanId;
    }

    public Integer getBand() {
        return this.band;
    }

    public Boolean getGuestNetEnable() {
        return this.guestNetEnable;
    }

    public Integer getSecurity() {
        return this.security;
    }

    public Boolean getBroadcast() {
        return this.broadcast;
    }

    public Boolean getVlanEnable() {
        return this.vlanEnable;
    }

    public Integer getVlanId() {
        return this.vlanId;
    }

    public Boolean getPortalEnable() {
        return this.portalEnable;
    }

    public String getPortalName() {
        return this.portalName;
    }

    public Boolean getAccessEnable() {
        return this.accessEnable;
    }

    public Boolean getRateLimitEnable() {
        return this.rateLimitEnable;
    }

    public RateLimitSettingVO getRateLimit() {
        return this.rateLimit;
    }

    public WepKeySettingVO getWepKeySetting() {
        return this.wepKeySetting;
    }

    public WpaSettingVO getWpaSetting() {
        return this.wpaSetting;
    }

    public PskSettingVO getPskSetting() {
        return this.pskSetting;
    }

    public Boolean getWlanScheduleEnable() {
        return this.wlanScheduleEnable;
    }

    public Integer getAction() {
        return this.action;
    }

    public String getScheduleId() {
        return this.scheduleId;
    }

    public Boolean getMacFilterEnable() {
        return this.macFilterEnable;
    }

    public Integer getPolicy() {
        return this.policy;
    }

    public String getMacFilterId() {
        return this.macFilterId;
    }

    public RateAndBeaconCtrlVO getRateAndBeaconCtrl() {
        return this.rateAndBeaconCtrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdInt(Integer idInt) {
        this.idInt = idInt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setWlanId(String wlanId) {
        this.wlanId = wlanId;
    }

    public void setBand(Integer band) {
        this.band = band;
    }

    public void setGuestNetEnable(Boolean guestNetEnable) {
        this.guestNetEnable = guestNetEnable;
    }

    public void setSecurity(Integer security) {
        this.security = security;
    }

    public void setBroadcast(Boolean broadcast) {
        this.broadcast = broadcast;
    }

    public void setVlanEnable(Boolean vlanEnable) {
        this.vlanEnable = vlanEnable;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public void setPortalEnable(Boolean portalEnable) {
        this.portalEnable = portalEnable;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public void setAccessEnable(Boolean accessEnable) {
        this.accessEnable = accessEnable;
    }

    public void setRateLimitEnable(Boolean rateLimitEnable) {
        this.rateLimitEnable = rateLimitEnable;
    }

    public void setRateLimit(RateLimitSettingVO rateLimit) {
        this.rateLimit = rateLimit;
    }

    public void setWepKeySetting(WepKeySettingVO wepKeySetting) {
        this.wepKeySetting = wepKeySetting;
    }

    public void setWpaSetting(WpaSettingVO wpaSetting) {
        this.wpaSetting = wpaSetting;
    }

    public void setPskSetting(PskSettingVO pskSetting) {
        this.pskSetting = pskSetting;
    }

    public void setWlanScheduleEnable(Boolean wlanScheduleEnable) {
        this.wlanScheduleEnable = wlanScheduleEnable;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setMacFilterEnable(Boolean macFilterEnable) {
        this.macFilterEnable = macFilterEnable;
    }

    public void setPolicy(Integer policy) {
        this.policy = policy;
    }

    public void setMacFilterId(String macFilterId) {
        this.macFilterId = macFilterId;
    }

    public void setRateAndBeaconCtrl(RateAndBeaconCtrlVO rateAndBeaconCtrl) {
        this.rateAndBeaconCtrl = rateAndBeaconCtrl;
    }

    /**
     * Nested settings are rendered through their own toString methods, and any unset field prints
     * as null.
     */
    public String toString() {
        return "SsidVO(id=" + this.getId() + ", idInt=" + this.getIdInt() + ", name=" + this.getName() + ", site=" + this.getSite() + ", wlanId=" + this.getWlanId() + ", band=" + this.getBand() + ", guestNetEnable=" + this.getGuestNetEnable() + ", security=" + this.getSecurity() + ", broadcast=" + this.getBroadcast() + ", vlanEnable=" + this.getVlanEnable() + ", vlanId=" + this.getVlanId() + ", portalEnable=" + this.getPortalEnable() + ", portalName=" + this.getPortalName() + ", accessEnable=" + this.getAccessEnable() + ", rateLimitEnable=" + this.getRateLimitEnable() + ", rateLimit=" + this.getRateLimit() + ", wepKeySetting=" + this.getWepKeySetting() + ", wpaSetting=" + this.getWpaSetting() + ", pskSetting=" + this.getPskSetting() + ", wlanScheduleEnable=" + this.getWlanScheduleEnable() + ", action=" + this.getAction() + ", scheduleId=" + this.getScheduleId() + ", macFilterEnable=" + this.getMacFilterEnable() + ", policy=" + this.getPolicy() + ", macFilterId=" + this.getMacFilterId() + ", rateAndBeaconCtrl=" + this.getRateAndBeaconCtrl() + ")";
    }
}
