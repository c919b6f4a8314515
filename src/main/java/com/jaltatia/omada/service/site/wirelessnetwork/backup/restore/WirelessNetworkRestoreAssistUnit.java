/*
 * Supplies the clear step of the wireless network restore. It deletes every stored WLAN group and
 * then every stored SSID through their repositories, with no filter by site, so afterwards neither
 * repository holds entries for any site.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class WirelessNetworkRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Override
    public void clear() {
        wlanGroupRepository.deleteAll();
        ssidRepository.deleteAll();
    }
}
