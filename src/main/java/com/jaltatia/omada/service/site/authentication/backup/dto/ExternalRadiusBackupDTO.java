/*
 * Turns an external RADIUS portal setting into a flat backup bean: fromDO copies each scalar
 * setting field across and keeps only the id of the linked RADIUS profile. The rest are plain
 * accessors and a toString that prints every field through its getter.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.ExternalRadiusSettingPO;

public class ExternalRadiusBackupDTO {
    private String radiusProfileId;
    private Integer authMode;
    private String nasId;
    private Integer portalCustom;
    private String externalUrlScheme;
    private String externalUrl;
    private Boolean disconnectReq;
    private Integer receiverPort;

    /**
     * Null input gives null rather than an empty bean, so an absent setting stays absent after
     * conversion.
     */
    public static ExternalRadiusBackupDTO fromDO(ExternalRadiusSettingPO externalRadiusSettingPO){
        if(externalRadiusSettingPO==null){
            return null;
        }
        // A new instance is built on each call and the source object is not modified.
        ExternalRadiusBackupDTO auth = new ExternalRadiusBackupDTO();
        // The profile is reduced to its id, and a missing profile gives a null id instead of a
        // NullPointerException.
        auth.setRadiusProfileId(externalRadiusSettingPO.getRadiusProfile()==null?null:externalRadiusSettingPO.getRadiusProfile().getId());
        // The boxed values are assigned as they are, so a null field in the source stays null
        // here.
        auth.setAuthMode(externalRadiusSettingPO.getAuthMode());
        auth.setNasId(externalRadiusSettingPO.getNasId());
        auth.setPortalCustom(externalRadiusSettingPO.getPortalCustom());
        auth.setExternalUrlScheme(externalRadiusSettingPO.getExternalUrlScheme());
        auth.setExternalUrl(externalRadiusSettingPO.getExternalUrl());
        // disconnectReq and receiverPort are copied independently, and nothing here ties the port
        // to whether disconnectReq is set.
        auth.setDisconnectReq(externalRadiusSettingPO.getDisconnectReq());
        auth.setReceiverPort(externalRadiusSettingPO.getReceiverPort());
        return auth;

    }

    public String getRadiusProfileId() {
        return radiusProfileId;
    }

    public Integer getAuthMode() {
        return authMode;
    }

    public String getNasId() {
        return nasId;
    }

    public Integer getPortalCustom() {
        return portalCustom;
    }

    public String getExternalUrlScheme() {
        return externalUrlScheme;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public Boolean getDisconnectReq() {
        return disconnectReq;
    }

    public Integer getReceiverPort() {
        return receiverPort;
    }

    public void setRadiusProfileId(String radiusProfileId) {
        this.radiusProfileId = radiusProfileId;
    }

    public void setAuthMode(Integer authMode) {
        this.authMode = authMode;
    }

    public void setNasId(String nasId) {
        this.nasId = nasId;
    }

    public void setPortalCustom(Integer portalCustom) {
        this.portalCustom = portalCustom;
    }

    public void setExternalUrlScheme(String externalUrlScheme) {
        this.externalUrlScheme = externalUrlScheme;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public void setDisconnectReq(Boolean disconnectReq) {
        this.disconnectReq = disconnectReq;
    }

    public void setReceiverPort(Integer receiverPort) {
        this.receiverPort = receiverPort;
    }

    @Override
    public String toString() {
        // Reads through the getters, so a subclass that overrides them changes this output; null
        // fields print as "null".
        return "ExternalRadiusBackupDTO(radiusProfileId=" + this.getRadiusProfileId() + ", authMode=" + this.getAuthMode() + ", nasId=" + this.getNasId() + ", portalCustom=" + this.getPortalCustom() + ", externalUrlScheme=" + this.getExternalUrlScheme() + ", externalUrl=" + this.getExternalUrl() + ", disconnectReq=" + this.getDisconnectReq() + ", receiverPort=" + this.getReceiverPort() + ")";
    }
}
