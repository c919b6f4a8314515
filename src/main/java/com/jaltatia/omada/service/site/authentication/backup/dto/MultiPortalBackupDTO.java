/*
 * Holds the backup of several portals at once: a list of portal settings, plus one access control
 * setting and one list of auto free-auth policies that belong to the whole set rather than to any
 * one portal. PortalBackupDTO has the same shape but holds a single portal setting. The class has
 * no logic of its own: callers fill it through the setters, and toString prints each part through
 * its getter.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import java.util.List;

/**
 * <p>
 * 多个Portal :包含多个门户设置以及门户放行设置
 * </p>
 */
public class MultiPortalBackupDTO {

    /**
     * Each entry is a full PortalSettingBackupDTO, as built by PortalSettingBackupDTO.fromPO; may
     * be null or empty, as nothing here checks it.
     */
    private List<PortalSettingBackupDTO> portalSettings;

    /**
     * 门户放行设置
     */
    private PortalAccessControlBackupDTO portalAccessControl;
    /**
     * Kept at this level beside portalAccessControl, so one policy list covers every portal in
     * portalSettings.
     */
    private List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies;

    public List<PortalSettingBackupDTO> getPortalSettings() {
        return portalSettings;
    }

    public PortalAccessControlBackupDTO getPortalAccessControl() {
        return portalAccessControl;
    }

    public List<FreeAuthPolicyBackupDTO> getAutoFreeAuthPolicies() {
        return autoFreeAuthPolicies;
    }

    public void setPortalSettings(List<PortalSettingBackupDTO> portalSettings) {
        this.portalSettings = portalSettings;
    }

    public void setPortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        this.portalAccessControl = portalAccessControl;
    }

    public void setAutoFreeAuthPolicies(List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies) {
        this.autoFreeAuthPolicies = autoFreeAuthPolicies;
    }

    @Override
    public String toString() {
        return "MultiPortalBackupDTO(portalSettings=" + this.getPortalSettings() + ", portalAccessControl=" + this.getPortalAccessControl() + ", autoFreeAuthPolicies=" + this.getAutoFreeAuthPolicies() + ")";
    }
}
