/*
 * Clears authentication records before a restore. clear walks every site from the site repository
 * and asks the RADIUS service to stop accounting for that site's key, and only after that loop
 * deletes all auth records in one call. The RADIUS service comes in through its setter rather than
 * field injection, so it has to be set before clear runs.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.SiteDO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.service.site.portal.RadiusService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthRecordRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private AuthRecordRepository authRecordRepository;
    @Autowired
    private SiteRepository siteRepository;

    private RadiusService radiusService;

    @Override
    public void clear() {
        List<SiteDO> all = siteRepository.findAll();
        for (SiteDO siteDO : all) {
            radiusService.stopAccountingBySite(siteDO.getKey());
        }
        authRecordRepository.deleteAll();
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }
}
