/*
 * Maps one wireless network entry of the ssid MongoDB collection to a mutable Java object, with
 * each @Field naming the stored key and @Indexed marking site and wlan_id for indexes. Nested
 * settings for rate limit, WEP keys, WPA, PSK and rate and beacon control are held as objects of
 * their own types. equals, canEqual and hashCode compare and hash the same 23 fields in the same
 * order, so equal objects give equal hashes as long as the nested types keep that rule too.
 * toString, equals and hashCode all leave out what BaseEntryDO holds.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.PskSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateAndBeaconCtrlDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.RateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WepKeySettingDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.WpaSettingDO;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "ssid")
public class SsidDO extends BaseEntryDO {

    @Id
    private String id;

    @Field("name")
    private String name;

    @Indexed
    @Field("site")
    private String site;

    @Indexed
    @Field("wlan_id")
    private String wlanId;

    @Field("band")
    private Integer band;

    @Field("guest_net_enable")
    private Boolean guestNetEnable;

    @Field("security")
    private Integer security;

    @Field("broadcast")
    private Boolean broadcast;

    @Field("vlan_enable")
    private Boolean vlanEnable;

    /**
     * vlanId is stored apart from vlanEnable; nothing in this class ties the two together or
     * checks the number.
     */
    @Field("vlan_id")
    private Integer vlanId;

    @Field("rate_limit")
    private RateLimitSettingDO rateLimit;

    @Field("wep_key_setting")
    private WepKeySettingDO wepKeySetting;

    @Field("wpa_setting")
    private WpaSettingDO wpaSetting;

    @Field("psk_setting")
    private PskSettingDO pskSetting;

    /**
     * wlanScheduleEnable, action and scheduleId are three independent keys; this class uses them
     * only for equality, hashing and printing.
     */
    @Field("wlan_schedule_enable")
    private Boolean wlanScheduleEnable;

    @Field("action")
    private Integer action;

    /**
     * scheduleId, macFilterId and portalId hold plain string ids; the entries they name are not
     * loaded with this object.
     */
    @Field("schedule_id")
    private String scheduleId;

    @Field("mac_filter_enable")
    private Boolean macFilterEnable;

    @Field("policy")
    private Integer policy;

    @Field("mac_filter_id")
    private String macFilterId;

    @Field("portal_enable")
    private Boolean portalEnable;

    @Field("portal_id")
    private String portalId;

    @Field("rate_and_beacon_ctrl")
    private RateAndBeaconCtrlDO rateAndBeaconCtrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    public String getWlanId() {
        return wlanId;
    }

    public Integer getBand() {
        return band;
    }

    public Boolean getGuestNetEnable() {
        return guestNetEnable;
    }

    public Integer getSecurity() {
        return security;
    }

    public Boolean getBroadcast() {
        return broadcast;
    }

    public Boolean getVlanEnable() {
        return vlanEnable;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    /**
     * Getters return the stored nested objects themselves, not copies, so changes made through
     * them alter this SsidDO and its hash.
     */
    public RateLimitSettingDO getRateLimit() {
        return rateLimit;
    }

    public WepKeySettingDO getWepKeySetting() {
        return wepKeySetting;
    }

    public WpaSettingDO getWpaSetting() {
        return wpaSetting;
    }

    public PskSettingDO getPskSetting() {
        return pskSetting;
    }

    public Boolean getWlanScheduleEnable() {
        return wlanScheduleEnable;
    }

    public Integer getAction() {
        return action;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public Boolean getMacFilterEnable() {
        return macFilterEnable;
    }

    public Integer getPolicy() {
        return policy;
    }

    public String getMacFilterId() {
        return macFilterId;
    }

    public Boolean getPortalEnable() {
        return portalEnable;
    }

    public String getPortalId() {
        return portalId;
    }

    public RateAndBeaconCtrlDO getRateAndBeaconCtrl() {
        return rateAndBeaconCtrl;
    }

    /**
     * Every setter writes a field that equals and hashCode read, so changing an SsidDO while it
     * sits in a HashSet or serves as a HashMap key leaves the entry filed under its old hash.
     */
    public void setId(String id) {
        this.id = id;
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

    public void setRateLimit(RateLimitSettingDO rateLimit) {
        this.rateLimit = rateLimit;
    }

    public void setWepKeySetting(WepKeySettingDO wepKeySetting) {
        this.wepKeySetting = wepKeySetting;
    }

    public void setWpaSetting(WpaSettingDO wpaSetting) {
        this.wpaSetting = wpaSetting;
    }

    public void setPskSetting(PskSettingDO pskSetting) {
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

    public void setPortalEnable(Boolean portalEnable) {
        this.portalEnable = portalEnable;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public void setRateAndBeaconCtrl(RateAndBeaconCtrlDO rateAndBeaconCtrl) {
        this.rateAndBeaconCtrl = rateAndBeaconCtrl;
    }

    /**
     * Unlike the other entities, this toString does not call super.toString(), so inherited fields
     * do not appear; nested settings print through their own toString.
     */
    public String toString() {
        return "SsidDO(id=" + this.getId() + ", name=" + this.getName() + ", site=" + this.getSite() + ", wlanId=" + this.getWlanId() + ", band=" + this.getBand() + ", guestNetEnable=" + this.getGuestNetEnable() + ", security=" + this.getSecurity() + ", broadcast=" + this.getBroadcast() + ", vlanEnable=" + this.getVlanEnable() + ", vlanId=" + this.getVlanId() + ", rateLimit=" + this.getRateLimit() + ", wepKeySetting=" + this.getWepKeySetting() + ", wpaSetting=" + this.getWpaSetting() + ", pskSetting=" + this.getPskSetting() + ", wlanScheduleEnable=" + this.getWlanScheduleEnable() + ", action=" + this.getAction() + ", scheduleId=" + this.getScheduleId() + ", macFilterEnable=" + this.getMacFilterEnable() + ", policy=" + this.getPolicy() + ", macFilterId=" + this.getMacFilterId() + ", portalEnable=" + this.getPortalEnable() + ", portalId=" + this.getPortalId() + ", rateAndBeaconCtrl=" + this.getRateAndBeaconCtrl() + ")";
    }

    /**
     * Checks identity first, then type, then asks the other side's canEqual. After that it
     * compares the 23 fields in declaration order and returns false at the first difference, so
     * the cost depends on how early two objects differ.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without a
        // NullPointerException.
        if (!(o instanceof SsidDO)) {
            return false;
        }
        SsidDO sdo = (SsidDO) o;
        // Passing this to the other object's canEqual keeps equals symmetric when one side is a
        // subclass that overrides canEqual.
        if (!sdo.canEqual(this)) {
            return false;
        }
        String this$id = this.getId();
        String other$id = sdo.getId();
        // Each field uses the same null-safe pattern: two nulls match, a null against a value does
        // not, and otherwise the field's own equals decides.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        String this$name = this.getName();
        String other$name = sdo.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) {
            return false;
        }
        String this$site = this.getSite();
        String other$site = sdo.getSite();
        if (this$site == null ? other$site != null : !this$site.equals(other$site)) {
            return false;
        }
        String this$wlanId = this.getWlanId();
        String other$wlanId = sdo.getWlanId();
        if (this$wlanId == null ? other$wlanId != null : !this$wlanId.equals(other$wlanId)) {
            return false;
        }
        Integer this$band = this.getBand();
        Integer other$band = sdo.getBand();
        // Integer and Boolean fields compare by value through equals, so two separately boxed
        // values of 1000 count as equal even though == on them could be false.
        if (this$band == null ? other$band != null : !this$band.equals(other$band)) {
            return false;
        }
        Boolean this$guestNetEnable = this.getGuestNetEnable();
        Boolean other$guestNetEnable = sdo.getGuestNetEnable();
        if (this$guestNetEnable == null ? other$guestNetEnable != null : !this$guestNetEnable.equals(other$guestNetEnable)) {
            return false;
        }
        Integer this$security = this.getSecurity();
        Integer other$security = sdo.getSecurity();
        if (this$security == null ? other$security != null : !this$security.equals(other$security)) {
            return false;
        }
        Boolean this$broadcast = this.getBroadcast();
        Boolean other$broadcast = sdo.getBroadcast();
        if (this$broadcast == null ? other$broadcast != null : !this$broadcast.equals(other$broadcast)) {
            return false;
        }
        Boolean this$vlanEnable = this.getVlanEnable();
        Boolean other$vlanEnable = sdo.getVlanEnable();
        if (this$vlanEnable == null ? other$vlanEnable != null : !this$vlanEnable.equals(other$vlanEnable)) {
            return false;
        }
        Integer this$vlanId = this.getVlanId();
        Integer other$vlanId = sdo.getVlanId();
        if (this$vlanId == null ? other$vlanId != null : !this$vlanId.equals(other$vlanId)) {
            return false;
        }
        RateLimitSettingDO this$rateLimit = this.getRateLimit();
        RateLimitSettingDO other$rateLimit = sdo.getRateLimit();
        // Nested settings compare through their own type's equals; if that type keeps Object's
        // identity equals, two SsidDO objects holding copies of the same settings compare unequal.
        if (this$rateLimit == null ? other$rateLimit != null : !this$rateLimit.equals(other$rateLimit)) {
            return false;
        }
        WepKeySettingDO this$wepKeySetting = this.getWepKeySetting();
        WepKeySettingDO other$wepKeySetting = sdo.getWepKeySetting();
        if (this$wepKeySetting == null ? other$wepKeySetting != null : !this$wepKeySetting.equals(other$wepKeySetting)) {
            return false;
        }
        WpaSettingDO this$wpaSetting = this.getWpaSetting();
        WpaSettingDO other$wpaSetting = sdo.getWpaSetting();
        if (this$wpaSetting == null ? other$wpaSetting != null : !this$wpaSetting.equals(other$wpaSetting)) {
            return false;
        }
        PskSettingDO this$pskSetting = this.getPskSetting();
        PskSettingDO other$pskSetting = sdo.getPskSetting();
        if (this$pskSetting == null ? other$pskSetting != null : !this$pskSetting.equals(other$pskSetting)) {
            return false;
        }
        Boolean this$wlanScheduleEnable = this.getWlanScheduleEnable();
        Boolean other$wlanScheduleEnable = sdo.getWlanScheduleEnable();
        if (this$wlanScheduleEnable == null ? other$wlanScheduleEnable != null : !this$wlanScheduleEnable.equals(other$wlanScheduleEnable)) {
            return false;
        }
        Integer this$action = this.getAction();
        Integer other$action = sdo.getAction();
        if (this$action == null ? other$action != null : !this$action.equals(other$action)) {
            return false;
        }
        String this$scheduleId = this.getScheduleId();
        String other$scheduleId = sdo.getScheduleId();
        if (this$scheduleId == null ? other$scheduleId != null : !this$scheduleId.equals(other$scheduleId)) {
            return false;
        }
        Boolean this$macFilterEnable = this.getMacFilterEnable();
        Boolean other$macFilterEnable = sdo.getMacFilterEnable();
        if (this$macFilterEnable == null ? other$macFilterEnable != null : !this$macFilterEnable.equals(other$macFilterEnable)) {
            return false;
        }
        Integer this$policy = this.getPolicy();
        Integer other$policy = sdo.getPolicy();
        if (this$policy == null ? other$policy != null : !this$policy.equals(other$policy)) {
            return false;
        }
        String this$macFilterId = this.getMacFilterId();
        String other$macFilterId = sdo.getMacFilterId();
        if (this$macFilterId == null ? other$macFilterId != null : !this$macFilterId.equals(other$macFilterId)) {
            return false;
        }
        Boolean this$portalEnable = this.getPortalEnable();
        Boolean other$portalEnable = sdo.getPortalEnable();
        if (this$portalEnable == null ? other$portalEnable != null : !this$portalEnable.equals(other$portalEnable)) {
            return false;
        }
        String this$portalId = this.getPortalId();
        String other$portalId = sdo.getPortalId();
        if (this$portalId == null ? other$portalId != null : !this$portalId.equals(other$portalId)) {
            return false;
        }
        RateAndBeaconCtrlDO this$rateAndBeaconCtrl = this.getRateAndBeaconCtrl();
        RateAndBeaconCtrlDO other$rateAndBeaconCtrl = sdo.getRateAndBeaconCtrl();
        if (this$rateAndBeaconCtrl == null ? other$rateAndBeaconCtrl != null : !this$rateAndBeaconCtrl.equals(other$rateAndBeaconCtrl)) {
            return false;
        }
        // Reached only when all 23 fields matched; fields held by BaseEntryDO were never compared.
        return true;
    }

    /**
     * Returns true for any SsidDO, subclasses included; a subclass that adds fields can override
     * this to accept only its own type, and equals then checks that from both sides.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SsidDO;
    }

    /**
     * Folds the 23 field hashes into one int in the same order equals compares them, so objects
     * that equals accepts get the same hash while the nested types keep their equals and hashCode
     * in step.
     */
    public int hashCode() {
        // Each step computes result = result * 59 + fieldHash, with 43 used for a null field; int
        // arithmetic wraps on overflow without error.
        int PRIME = 59;
        int result = 1;
        String $id = this.getId();
        // Worked example: with id "a" this step gives 1 * 59 + 97 = 156, since "a".hashCode() is
        // 97; a null name then gives 156 * 59 + 43 = 9247.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        String $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        String $site = this.getSite();
        result = result * PRIME + ($site == null ? 43 : $site.hashCode());
        String $wlanId = this.getWlanId();
        result = result * PRIME + ($wlanId == null ? 43 : $wlanId.hashCode());
        Integer $band = this.getBand();
        result = result * PRIME + ($band == null ? 43 : $band.hashCode());
        Boolean $guestNetEnable = this.getGuestNetEnable();
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a flag set to false hashes
        // differently from an unset flag, which adds 43.
        result = result * PRIME + ($guestNetEnable == null ? 43 : $guestNetEnable.hashCode());
        Integer $security = this.getSecurity();
        // Integer.hashCode is the value itself, so a security of 3 adds 3 at this step.
        result = result * PRIME + ($security == null ? 43 : $security.hashCode());
        Boolean $broadcast = this.getBroadcast();
        result = result * PRIME + ($broadcast == null ? 43 : $broadcast.hashCode());
        Boolean $vlanEnable = this.getVlanEnable();
        result = result * PRIME + ($vlanEnable == null ? 43 : $vlanEnable.hashCode());
        Integer $vlanId = this.getVlanId();
        result = result * PRIME + ($vlanId == null ? 43 : $vlanId.hashCode());
        RateLimitSettingDO $rateLimit = this.getRateLimit();
        // Nested settings add their own hashCode, so a change inside a nested object also changes
        // this hash.
        result = result * PRIME + ($rateLimit == null ? 43 : $rateLimit.hashCode());
        WepKeySettingDO $wepKeySetting = this.getWepKeySetting();
        result = result * PRIME + ($wepKeySetting == null ? 43 : $wepKeySetting.hashCode());
        WpaSettingDO $wpaSetting = this.getWpaSetting();
        result = result * PRIME + ($wpaSetting == null ? 43 : $wpaSetting.hashCode());
        PskSettingDO $pskSetting = this.getPskSetting();
        result = result * PRIME + ($pskSetting == null ? 43 : $pskSetting.hashCode());
        Boolean $wlanScheduleEnable = this.getWlanScheduleEnable();
        result = result * PRIME + ($wlanScheduleEnable == null ? 43 : $wlanScheduleEnable.hashCode());
        Integer $action = this.getAction();
        result = result * PRIME + ($action == null ? 43 : $action.hashCode());
        String $scheduleId = this.getScheduleId();
        result = result * PRIME + ($scheduleId == null ? 43 : $scheduleId.hashCode());
        Boolean $macFilterEnable = this.getMacFilterEnable();
        result = result * PRIME + ($macFilterEnable == null ? 43 : $macFilterEnable.hashCode());
        Integer $policy = this.getPolicy();
        result = result * PRIME + ($policy == null ? 43 : $policy.hashCode());
        String $macFilterId = this.getMacFilterId();
        result = result * PRIME + ($macFilterId == null ? 43 : $macFilterId.hashCode());
        Boolean $portalEnable = this.getPortalEnable();
        result = result * PRIME + ($portalEnable == null ? 43 : $portalEnable.hashCode());
        String $portalId = this.getPortalId();
        result = result * PRIME + ($portalId == null ? 43 : $portalId.hashCode());
        RateAndBeaconCtrlDO $rateAndBeaconCtrl = this.getRateAndBeaconCtrl();
        result = result * PRIME + ($rateAndBeaconCtrl == null ? 43 : $rateAndBeaconCtrl.hashCode());
        // After overflow the result may be negative; hash-based collections accept any int value.
        return result;
    }
}
