/*
 * Captures one site's wired network settings for a backup: its LAN networks, its LAN profiles and
 * its internet setting. createDto queries three repositories by site and bundles the results into
 * a WiredNetworkDTO. resolveData hands that DTO back to the BackupUnit framework as the data to
 * write, and the restore and site-import units later read it back in that same shape.
 */
package com.jaltatia.omada.service.site.wirednetwork.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.service.site.wirednetwork.backup.dto.WiredNetworkDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @see WiredNetworkDTO
 */
@KeepClassNameAndSetter
public class WiredNetworkBackupUnit extends BackupUnit<WiredNetworkDTO> {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private LanProfileRepository lanProfileRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    /**
     * Each field is filled straight from a repository lookup by site; the DTO holds whatever those
     * lookups return, so an empty site can give empty lists or a null internet setting.
     */
    @Override
    protected WiredNetworkDTO createDto(String site) {
        WiredNetworkDTO dto = new WiredNetworkDTO();
        dto.setLanNetworks(lanNetworkRepository.findBySite(site));
        dto.setLanProfiles(lanProfileRepository.findBySite(site));
        dto.setInternet(internetSettingRepository.findInternetDOBySite(site));
        return dto;
    }

    @Override
    protected Object resolveData(String site) throws IOException, BackupException {
        return createDto(site);
    }
}
