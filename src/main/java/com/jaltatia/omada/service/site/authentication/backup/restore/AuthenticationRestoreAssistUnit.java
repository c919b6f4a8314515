/*
 * Clears the stored RADIUS profiles: clear removes every profile through the repository in one
 * deleteAll call.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthenticationRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    @Override
    public void clear() {
        radiusProfileRepository.deleteAll();
    }
}
