/*
 * Copies a backed-up dashboard page into another site. The reader's DashboardDTO is passed to the
 * object-taking importSite, which clears the page's id, assigns the target site and saves it.
 */
package com.jaltatia.omada.service.site.dashboard.backup.siteimport;

import com.jaltatia.omada.backup.SiteImportUnit;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.entity.omada.site.setting.DashboardPageDO;
import com.jaltatia.omada.domain.repository.omada.site.setting.DashboardPageRepository;
import com.jaltatia.omada.service.site.dashboard.backup.dto.DashboardDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class DashboardSiteImportUnit implements SiteImportUnit {

    @Autowired
    private DashboardPageRepository dashboardPageRepository;

    @Override
    public void importSite(BackupReader backupReader, String[] version, String siteId,
        Map<String, Map<String, String>> clientMap) throws IOException {
        DashboardDTO dashboardDTO = backupReader.read(DashboardDTO.class);
        // The inner call's response is discarded, so this overload reports problems only through
        // exceptions.
        importSite(dashboardDTO, siteId, clientMap);
    }

    /**
     * The object must be a DashboardDTO, or the cast fails. A DTO without a page imports nothing.
     */
    public OperationResponse importSite(Object object, String siteId, Map<String, Map<String, String>> map)
            throws IOException {
        DashboardDTO dashboardDTO = (DashboardDTO) object;
        DashboardPageDO dashboardPageDO = dashboardDTO.getDashboardPageDO();
        if (dashboardPageDO == null) {
            return OperationResponse.SUCCESS;
        }
        // Clearing the id keeps the saved page from carrying over the record id it had in the
        // backed-up site, unlike restore, which keeps it.
        dashboardPageDO.setId(null);
        // The page takes the importing site's id, so later lookups by key and site find it there.
        dashboardPageDO.setSite(siteId);
        dashboardPageRepository.save(dashboardPageDO);
        return OperationResponse.SUCCESS;
    }
}
