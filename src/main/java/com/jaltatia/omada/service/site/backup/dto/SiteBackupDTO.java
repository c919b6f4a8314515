/*
 * Carries one site's identity, location, time zone and scenario in a backup. fromDO copies the
 * entity's properties by name and then sets the daylight-saving part separately.
 */
package com.jaltatia.omada.service.site.backup.dto;

import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DstPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Backup DTO of one site record. The entity's dst is kept as daylightSavingSetting.
 */
@Setter
@Getter
@ToString
public class SiteBackupDTO {
    private String key;

    private String name;

    private Boolean primary;

    private String country;

    private String region;

    private String timeZone;

    private String scenario;

    private DstPO daylightSavingSetting;

    /**
     * A null site gives null.
     */
    public static SiteBackupDTO fromDO(SiteDO siteDO) {
        // The entity's dst has no same-named property here, so the property copy leaves
        // daylightSavingSetting unset and the next lines set it by hand.
        SiteBackupDTO backupDTO = BeanUtil.copyToNewInstance(siteDO, SiteBackupDTO.class);
        // The null check means siteDO.getDst() is only called when the copy gave a result.
        if (backupDTO != null) {
            backupDTO.setDaylightSavingSetting(siteDO.getDst());
        }
        return backupDTO;
    }
}
