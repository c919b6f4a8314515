/*
 * Restores wireless networks from a backup whose stored form already matches the entities. A
 * WirelessNetworkDTO is read from the backup reader, and its WLAN groups and then its SSIDs are
 * saved as they are.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.dto.WirelessNetworkDTO;

import java.io.IOException;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class WirelessNetworkRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Override
    public void restore(BackupReader backupReader, String[] sites, Map<RestoreKey, Object> restoreContext) throws IOException {
        // Reading comes before any write, so an IOException from read propagates before this unit
        // saves anything.
        WirelessNetworkDTO payload = backupReader.read(WirelessNetworkDTO.class);

        // Groups are saved before SSIDs. Each null or empty list is skipped on its own, so a
        // backup holding only groups still restores them.
        if (!CollectionUtils.isEmpty(payload.getWlanGroups())) {
            wlanGroupRepository.saveAll(payload.getWlanGroups());
        }

        if (!CollectionUtils.isEmpty(payload.getSsids())) {
            ssidRepository.saveAll(payload.getSsids());
        }
    }
}
