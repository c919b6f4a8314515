/*
 * Converts a hotspot RADIUS setting into a backup bean. fromDO maps null to null, keeps only the
 * linked RADIUS profile's id, and copies the other fields across; plain accessors and a toString
 * then expose them.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.AuthTimeoutPO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.embed.HotspotRadiusSettingPO;

public class HotspotRadiusBackupDTO {
    private String radiusProfileId;
    private Integer authMode;
    private String nasId;
    private AuthTimeoutPO authTimeout;
    private Boolean disconnectReq;
    private Integer receiverPort;
    /**
     * A non-null setting always yields a new bean, even if every field of that bean ends up null.
     */
    public static HotspotRadiusBackupDTO fromDO(HotspotRadiusSettingPO setting){
        if(setting==null){
            return null;
        }
        HotspotRadiusBackupDTO result = new HotspotRadiusBackupDTO();
        // A null profile yields a null id rather than failing on getId.
        result.setRadiusProfileId(setting.getRadiusProfile()==null?null:setting.getRadiusProfile().getId());
        result.setAuthMode(setting.getAuthMode());
        result.setNasId(setting.getNasId());
        // The AuthTimeoutPO returned by the setting is stored as it is, not copied here, unlike
        // the list in HotspotBackupDTO.
        result.setAuthTimeout(setting.getAuthTimeout());
        result.setDisconnectReq(setting.getDisconnectReq());
        result.setReceiverPort(setting.getReceiverPort());
        return result;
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

    public AuthTimeoutPO getAuthTimeout() {
        return authTimeout;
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

    public void setAuthTimeout(AuthTimeoutPO authTimeout) {
        this.authTimeout = authTimeout;
    }

    public void setDisconnectReq(Boolean disconnectReq) {
        this.disconnectReq = disconnectReq;
    }

    public void setReceiverPort(Integer receiverPort) {
        this.receiverPort = receiverPort;
    }

    @Override
    public String toString() {
        // authTimeout is printed through its own toString.
        return "HotspotRadiusBackupDTO(radiusProfileId=" + this.getRadiusProfileId() + ", authMode=" + this.getAuthMode() + ", nasId=" + this.getNasId() + ", authTimeout=" + this.getAuthTimeout() + ", disconnectReq=" + this.getDisconnectReq() + ", receiverPort=" + this.getReceiverPort() + ")";
    }

}
