/*
 * Reads the VPN section of a backup as one DTO and, during a full restore, writes its VPN records
 * back to the repository in a single batch, leaving the repository untouched when the section
 * holds no VPNs.
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VpnRepository;
import com.jaltatia.omada.service.site.vpn.backup.dto.VpnDTO;

import java.io.IOException;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnRestoreUnitV40000 extends RestoreUnit{

    @Autowired
    private VpnRepository vpnRepository;

    /**
     * Only the reader is used; the params and cache arguments are ignored here.
     */
    @Override
    public void restore(BackupReader reader, String[] params, Map<RestoreKey, Object> cache) throws IOException {
        // Any IOException from reading the backup is passed to the caller, so nothing is saved.
        final VpnDTO vpnDTO = reader.read(VpnDTO.class);
        // VPNs are saved with their backup ids and references unchanged. A null or empty list
        // saves nothing.
        if(!CollectionUtils.isEmpty(vpnDTO.getVpns())){
            vpnRepository.saveAll(vpnDTO.getVpns());
        }
    }
}
