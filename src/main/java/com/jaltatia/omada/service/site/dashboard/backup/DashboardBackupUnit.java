/*
 * Supplies the dashboard part of a site backup: resolveData loads the site's page stored under the
 * key "dashboard" and returns it wrapped in a DashboardDTO, which the restore and site-import
 * units read back.
 */
package com.jaltatia.omada.service.site.dashboard.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.setting.DashboardPageRepository;
import com.jaltatia.omada.service.site.dashboard.backup.dto.DashboardDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class DashboardBackupUnit extends BackupUnit<DashboardDTO> {

    @Autowired
    private DashboardPageRepository dashboardPageRepository;

    protected DashboardDTO findDashboard(String siteId) {
        DashboardDTO dashboardDTO = new DashboardDTO();
        // A site with no page yields a DTO whose page is null, and the readers then write nothing.
        dashboardDTO.setDashboardPageDO(dashboardPageRepository.findByKeyAndSite("dashboard", siteId));
        return dashboardDTO;
    }

    @Override
    protected Object resolveData(String siteId) throws IOException, BackupException {
        return findDashboard(siteId);
    }
}
