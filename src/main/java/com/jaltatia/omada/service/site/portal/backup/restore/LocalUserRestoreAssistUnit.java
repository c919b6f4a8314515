/*
 * Empties the local user store before a restore: clear() deletes every stored local user through
 * the repository, whatever site each one belongs to.
 */
package com.jaltatia.omada.service.site.portal.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.LocalUserRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class LocalUserRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private LocalUserRepository localUserRepository;

    public void clear() {
        localUserRepository.deleteAll();
    }
}
