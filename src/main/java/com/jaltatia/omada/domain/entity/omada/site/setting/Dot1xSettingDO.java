/*
 * Stores a site's "dot1x" setting in the sitesetting collection. It holds an enable flag, integer
 * auth mode and type codes, VLAN-assignment and mab flags, and a reference to a RADIUS profile
 * document. Accessors pass values straight through, and the constructor stamps the inherited key.
 */
package com.jaltatia.omada.domain.entity.omada.site.setting;

import com.jaltatia.omada.domain.entity.omada.site.RadiusProfileDO;

import lombok.ToString;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Lombok's callSuper makes toString include the fields inherited from the parent as well as the
 * ones declared here.
 */
@Document(collection = "sitesetting")
@ToString(callSuper = true)
@TypeAlias("dot1x")
public class Dot1xSettingDO extends AbstractSiteSettingDO {

    @Field("enable")
    private Boolean enable;

    /**
     * DBRef stores only a link to the profile's own document, so the profile must already be saved
     * with an id. Reading this setting loads the profile eagerly, since lazy loading is not
     * requested.
     */
    @DBRef
    @Field("radius_profile")
    private RadiusProfileDO radiusProfile;

    @Field("auth_mode")
    private Integer authMode;

    @Field("auth_type")
    private Integer authType;

    @Field("vlan_assign")
    private Boolean vlanAssign;

    @Field("mab")
    private Boolean mab;

    public Dot1xSettingDO() {
        this.key = "dot1x";
    }

    public Boolean getEnable() {
        return enable;
    }

    public RadiusProfileDO getRadiusProfile() {
        return radiusProfile;
    }

    public Integer getAuthMode() {
        return authMode;
    }

    public Integer getAuthType() {
        return authType;
    }

    public Boolean getVlanAssign() {
        return vlanAssign;
    }

    public Boolean getMab() {
        return mab;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setRadiusProfile(RadiusProfileDO radiusProfile) {
        this.radiusProfile = radiusProfile;
    }

    public void setAuthMode(Integer authMode) {
        this.authMode = authMode;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setVlanAssign(Boolean vlanAssign) {
        this.vlanAssign = vlanAssign;
    }

    public void setMab(Boolean mab) {
        this.mab = mab;
    }
}
