/*
 * Clears every VPN user record through the injected repository when the restore framework calls
 * clear(), before VPN users are read back from a backup.
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VpnUserRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnUserRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private VpnUserRepository vpnUserRepository;

    @Override
    public void clear() {
        vpnUserRepository.deleteAll();
    }
}
