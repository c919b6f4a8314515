/*
 * Holds the backup of a single portal: its portal setting, the access control setting and the auto
 * free-auth policy list. It is a plain bean filled through setters, with the same parts as
 * MultiPortalBackupDTO except that the portal setting is one object rather than a list.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import java.util.List;

/**
 * <p>
 * 门户备份DTO
 * </p>
 */
public class PortalBackupDTO {

    private PortalSettingBackupDTO portalSetting;
    private PortalAccessControlBackupDTO portalAccessControl;
    /**
     * Stored beside portalAccessControl, not inside it.
     */
    private List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies;

    public PortalSettingBackupDTO getPortalSetting() {
        return portalSetting;
    }

    public PortalAccessControlBackupDTO getPortalAccessControl() {
        return portalAccessControl;
    }

    public List<FreeAuthPolicyBackupDTO> getAutoFreeAuthPolicies() {
        return autoFreeAuthPolicies;
    }

    public void setPortalSetting(PortalSettingBackupDTO portalSetting) {
        this.portalSetting = portalSetting;
    }

    public void setPortalAccessControl(PortalAccessControlBackupDTO portalAccessControl) {
        this.portalAccessControl = portalAccessControl;
    }

    public void setAutoFreeAuthPolicies(List<FreeAuthPolicyBackupDTO> autoFreeAuthPolicies) {
        this.autoFreeAuthPolicies = autoFreeAuthPolicies;
    }

    @Override
    public String toString() {
        return "PortalBackupDTO(portalSetting=" + this.getPortalSetting() + ", portalAccessControl=" + this.getPortalAccessControl() + ", autoFreeAuthPolicies=" + this.getAutoFreeAuthPolicies() + ")";
    }
}
