package com.jaltatia.omada.service.site.dashboard.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.setting.DashboardPageRepository;
import com.jaltatia.omada.service.site.dashboard.backup.dto.DashboardDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Restores the dashboard page of a site from a backup.
 */
@KeepClassNameAndSetter
public class DashboardRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private DashboardPageRepository dashboardPageRepository;

    @Override
    public void restore(BackupReader backupReader, String[] version, Map<RestoreKey, Object> siteMapping) throws IOException {
        DashboardDTO dashboardDTO = backupReader.read(DashboardDTO.class);
        // The page is saved exactly as read, keeping its stored id and site, unlike site import,
        // which clears the id and sets the site. A site backed up without a page restores none.
        if (dashboardDTO.getDashboardPageDO() != null) {
            dashboardPageRepository.save(dashboardDTO.getDashboardPageDO());
        }
    }

}
