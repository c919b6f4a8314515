/*
 * Restores wired network data from a backup by reading one WiredNetworkDTO and writing its parts
 * back through the repositories. The records are saved as read, with their ids and site fields
 * left unchanged, which differs from site import. It is meant to run after the restore-assist unit
 * has cleared the stores, so the saved records do not mix with records already present.
 */
package com.jaltatia.omada.service.site.wirednetwork.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;
import com.jaltatia.omada.service.site.wirednetwork.backup.dto.WiredNetworkDTO;

import java.io.IOException;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @see WiredNetworkDTO
 */
@KeepClassNameAndSetter
public class WiredNetworkRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private LanProfileRepository lanProfileRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    /**
     * The vendors and context arguments are not used here; only the reader supplies data.
     */
    @Override
    public void restore(BackupReader reader, String[] vendors, Map<RestoreKey, Object> context) throws IOException {
        WiredNetworkDTO dto = reader.read(WiredNetworkDTO.class);

        // Each part is checked for null on its own, so a backup missing one part still restores
        // the others.
        if (dto.getLanNetworks() != null) {
            lanNetworkRepository.saveAll(dto.getLanNetworks());
        }

        if (dto.getLanProfiles() != null) {
            lanProfileRepository.saveAll(dto.getLanProfiles());
        }

        // The internet setting is a single object, so it uses save rather than saveAll.
        if (dto.getInternet() != null) {
            internetSettingRepository.save(dto.getInternet());
        }
    }
}
