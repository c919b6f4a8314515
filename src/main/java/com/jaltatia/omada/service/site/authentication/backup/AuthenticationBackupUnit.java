/*
 * Builds one authentication DTO per site from two repository lookups, one for the MAC auth setting
 * and one for the radius profile list, with both lookups keyed on the site id.
 */
package com.jaltatia.omada.service.site.authentication.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.setting.MacAuthRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.RadiusProfileRepository;
import com.jaltatia.omada.service.site.authentication.backup.dto.AuthenticationDTO;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Backs up a site's MAC authentication setting under the "macAuth" key together with all its
 * radius profiles, listed in name order.
 */
@KeepClassNameAndSetter
public class AuthenticationBackupUnit extends BackupUnit<AuthenticationDTO> {
    @Autowired
    private MacAuthRepository macAuthRepository;
    @Autowired
    private RadiusProfileRepository radiusProfileRepository;

    /**
     * Each call makes a new DTO. The two lookups don't depend on each other, and each result is
     * set as returned, null or empty included, with no check.
     */
    @Override
    protected AuthenticationDTO createDto(String site) {
        AuthenticationDTO result = new AuthenticationDTO();
        // The setting is found by the fixed key "macAuth" plus the site. Changing that string
        // would look up a different entry.
        result.setMacAuth(macAuthRepository.findByKeyAndSite("macAuth", site));
        result.setRadiusProfiles(radiusProfileRepository.findBySiteOrderByNameAsc(site));
        return result;
    }
}
