/*
 * Restores MAC authentication and RADIUS profile settings from one backup object. Each part is
 * written only when the backup holds it, so a null MAC setting or a null or empty profile list is
 * skipped and leaves its repository as it is.
 */
package com.jaltatia.omada.service.site.authentication.backup.restore;

import com.jaltatia.omada.backup.RestoreUnit;
import com.jaltatia.omada.backup.constant.RestoreKey;
import com.jaltatia.omada.backup.reader.BackupReader;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.service.site.authentication.backup.dto.AuthenticationDTO;

import java.io.IOException;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class AuthenticationRestoreUnitV40000 extends RestoreUnit {

    @Autowired
    private MacAuthRepository macAuthRepository;
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    @Override
    public void restore(BackupReader reader, String[] tables, Map<RestoreKey, Object> restoreAttrss) throws IOException {
        // Reads the whole AuthenticationDTO value at the reader's current position, and both parts
        // come from this one object.
        AuthenticationDTO auth = reader.readValue(AuthenticationDTO.class);
        if (auth.getMacAuth() != null) {
            macAuthRepository.save(auth.getMacAuth());
        }

        if (!CollectionUtils.isEmpty(auth.getRadiusProfiles())) {
            radiusProfileRepository.saveAll(auth.getRadiusProfiles());
        }
    }

}
