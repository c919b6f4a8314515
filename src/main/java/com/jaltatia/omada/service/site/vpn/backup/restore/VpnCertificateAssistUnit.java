/*
 * Clears every VPN certificate record through the injected repository when the restore framework
 * calls clear().
 */
package com.jaltatia.omada.service.site.vpn.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.VpnCertificateRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class VpnCertificateAssistUnit extends RestoreAssistUnit {

    @Autowired
    private VpnCertificateRepository certificateRepository;

    @Override
    public void clear() {
        // deleteAll takes no site or other filter, so all stored certificates are removed.
        certificateRepository.deleteAll();
    }
}
