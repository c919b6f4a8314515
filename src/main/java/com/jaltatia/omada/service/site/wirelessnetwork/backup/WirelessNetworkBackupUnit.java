/*
 * Builds the per-site wireless-network backup snapshot: resolveData delegates to createDto, which
 * reads the site's WLAN groups and SSIDs from their repositories into one WirelessNetworkDTO.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.service.site.wirelessnetwork.backup.dto.WirelessNetworkDTO;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class WirelessNetworkBackupUnit extends BackupUnit<WirelessNetworkDTO> {
    /**
     * Filled only when the unit is obtained as a Spring bean; if it is constructed with new, this
     * stays null and createDto fails.
     */
    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Autowired
    private SsidRepository ssidRepository;

    /**
     * Both lists are sorted by name, so the same data always gives the same backup order.
     */
    @Override
    protected WirelessNetworkDTO createDto(String site) {
        WirelessNetworkDTO result = new WirelessNetworkDTO();
        result.setWlanGroups(wlanGroupRepository.findBySiteOrderByNameAsc(site));
        result.setSsids(ssidRepository.findBySiteOrderByNameAsc(site));
        return result;
    }

    @Override
    protected Object resolveData(String site) throws IOException, BackupException {
        // Returns the same DTO that createDto builds, and each call queries both repositories
        // again.
        return createDto(site);
    }
}
