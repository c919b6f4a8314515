/*
 * Prepares a restore of wired network data by wiping the stored records first. clear() deletes
 * every LAN network, LAN profile and internet setting through the three repositories. Because
 * these are deleteAll calls with no site filter, records of all sites are removed, not just one.
 * The restore unit then writes the backed-up records into the emptied stores.
 */
package com.jaltatia.omada.service.site.wirednetwork.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanProfileRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.InternetSettingRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @see WiredNetworkRestoreUnitV40000
 */
@KeepClassNameAndSetter
public class WiredNetworkRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private LanProfileRepository lanProfileRepository;

    @Autowired
    private InternetSettingRepository internetSettingRepository;

    /**
     * The three deletions do not depend on each other, so their order has no effect on the result.
     */
    @Override
    public void clear() {
        lanNetworkRepository.deleteAll();
        lanProfileRepository.deleteAll();
        internetSettingRepository.deleteAll();
    }
}
