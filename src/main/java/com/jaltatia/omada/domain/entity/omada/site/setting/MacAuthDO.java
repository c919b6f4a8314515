/*
 * Holds a site's "macAuth" setting in the sitesetting collection. It stores an enable flag, a list
 * of SSID strings, a RADIUS profile id, a mab flag, an integer MAC format code and an
 * empty-password flag. Accessors pass values through unchanged, including the list reference, so a
 * caller that edits the returned list edits this object.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import java.util.List;

import lombok.ToString;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "sitesetting")
@TypeAlias("macAuth")
@ToString
public class MacAuthDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;

    @Field("ssids")
    private List<String> ssids;

    /**
     * The profile is kept as a plain id string rather than the DBRef used in Dot1xSettingDO, so
     * nothing is loaded with it and the caller must resolve it.
     */
    @Field("radius_profile_id")
    private String radiusProfileId;

    @Field("mab_enable")
    private Boolean mabEnable;

    @Field("mac_format")
    private Integer macFormat;

    @Field("empty_pwd_enable")
    private Boolean emptyPwdEable;

    public MacAuthDO() {
        this.key = "macAuth";
    }

    public Boolean getEnable() {
        return enable;
    }

    public List<String> getSsids() {
        return ssids;
    }

    public String getRadiusProfileId() {
        return radiusProfileId;
    }

    public Boolean getMabEnable() {
        return mabEnable;
    }

    public Integer getMacFormat() {
        return macFormat;
    }

    public Boolean getEmptyPwdEable() {
        return emptyPwdEable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setSsids(List<String> ssids) {
        this.ssids = ssids;
    }

    public void setRadiusProfileId(String radiusProfileId) {
        this.radiusProfileId = radiusProfileId;
    }

    public void setMabEnable(Boolean mabEnable) {
        this.mabEnable = mabEnable;
    }

    public void setMacFormat(Integer macFormat) {
        this.macFormat = macFormat;
    }

    public void setEmptyPwdEable(Boolean emptyPwdEable) {
        this.emptyPwdEable = emptyPwdEable;
    }
}
