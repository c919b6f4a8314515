/*
 * Converts a site's portal access control setting into its backup form. fromDO copies two pairs of
 * values, each an enable flag and a policy list, and turns each policy through
 * FreeAuthPolicyBackupDTO.fromPO. It also copies the site into the field inherited from
 * AbstractSiteSettingBackupDTO. Flags and lists are copied independently, so a false flag can sit
 * beside a non-empty list.
 */
package com.jaltatia.omada.service.site.authentication.backup.dto;

import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.service.site.backup.dto.AbstractSiteSettingBackupDTO;

import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * 门户放行设置备份DTO
 * </p>
 */
public class PortalAccessControlBackupDTO extends AbstractSiteSettingBackupDTO {

    /**
     * Copied as it is by fromDO, null included; it is not checked against preAuthAccessPolicies.
     */
    private Boolean preAuthAccessEnable;

    private List<FreeAuthPolicyBackupDTO> preAuthAccessPolicies;

    private Boolean freeAuthClientEnable;

    private List<FreeAuthPolicyBackupDTO> freeAuthClientPolicies;

    /**
     * Returns null for a null setting, so callers must handle a missing access control.
     */
    public static PortalAccessControlBackupDTO fromDO(PortalAccessControlPO setting) {
        if (setting == null) {
            return null;
        }
        PortalAccessControlBackupDTO dto = new PortalAccessControlBackupDTO();
        dto.setPreAuthAccessEnable(setting.getPreAuthAccessEnable());
        // A null list stays null rather than becoming empty, while an empty list gives a new empty
        // list. Stream order is kept: a setting with policies A and B gives the DTOs for A and B
        // in that order. Because the list is newly collected, later changes to the setting's list
        // do not reach the DTO.
        dto.setPreAuthAccessPolicies(setting.getPreAuthAccessPolicies() == null ? null : setting.getPreAuthAccessPolicies().stream()
                .map(FreeAuthPolicyBackupDTO::fromPO).collect(Collectors.toList()));
        dto.setFreeAuthClientEnable(setting.getFreeAuthClientEnable());
        dto.setFreeAuthClientPolicies(setting.getFreeAuthClientPolicies() == null ? null : setting.getFreeAuthClientPolicies().stream()
                .map(FreeAuthPolicyBackupDTO::fromPO).collect(Collectors.toList()));
        // The site lives in the superclass and has to be set by hand here.
        dto.setSite(setting.getSite());
        return dto;
    }

    public Boolean getPreAuthAccessEnable() {
        return preAuthAccessEnable;
    }

    public List<FreeAuthPolicyBackupDTO> getPreAuthAccessPolicies() {
        return preAuthAccessPolicies;
    }

    public Boolean getFreeAuthClientEnable() {
        return freeAuthClientEnable;
    }

    public List<FreeAuthPolicyBackupDTO> getFreeAuthClientPolicies() {
        return freeAuthClientPolicies;
    }

    public void setPreAuthAccessEnable(Boolean preAuthAccessEnable) {
        this.preAuthAccessEnable = preAuthAccessEnable;
    }

    public void setPreAuthAccessPolicies(List<FreeAuthPolicyBackupDTO> preAuthAccessPolicies) {
        this.preAuthAccessPolicies = preAuthAccessPolicies;
    }

    public void setFreeAuthClientEnable(Boolean freeAuthClientEnable) {
        this.freeAuthClientEnable = freeAuthClientEnable;
    }

    public void setFreeAuthClientPolicies(List<FreeAuthPolicyBackupDTO> freeAuthClientPolicies) {
        this.freeAuthClientPolicies = freeAuthClientPolicies;
    }

    @Override
    public String toString() {
        // Prints only the four fields declared in this class; the inherited site is not part of
        // the string.
        return "PortalAccessControlBackupDTO(preAuthAccessEnable=" + this.getPreAuthAccessEnable() + ", preAuthAccessPolicies=" + this.getPreAuthAccessPolicies() + ", freeAuthClientEnable=" + this.getFreeAuthClientEnable() + ", freeAuthClientPolicies=" + this.getFreeAuthClientPolicies() + ")";
    }
}
