/*
 * Before a restore, deletes every VPN record and then clears the static tunnel and IPsec caches,
 * so no cached VPN state is left for records that no longer exist.
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnIpSecCacheManager;
import com.jaltatia.omada.device.monitor.cache.inform.osg.vpn.OsgVpnTunnelCacheManager;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private VpnRepository vpnRepository;

    @Override
    public void clear() {
        vpnRepository.deleteAll();
        // Both cache managers are cleared through static calls, so this affects caches shared by
        // the whole process.
        OsgVpnTunnelCacheManager.clear();
        OsgVpnIpSecCacheManager.clear();
    }
}
