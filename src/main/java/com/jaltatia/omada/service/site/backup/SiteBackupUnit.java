/*
 * Supplies the backup unit for site records: createDto looks a site up by key and converts it to a
 * SiteBackupDTO.
 */
package com.jaltatia.omada.service.site.backup;

import com.jaltatia.omada.backup.BackupUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.service.site.backup.dto.SiteBackupDTO;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SiteBackupUnit extends BackupUnit<SiteBackupDTO> {
    @Autowired
    private SiteRepository siteRepository;

    @Override
    protected SiteBackupDTO createDto(String siteId) {
        // The repository result goes to fromDO as is, so what a missing key yields is decided by
        // fromDO.
        return SiteBackupDTO.fromDO(this.siteRepository.findByKey(siteId));
    }
}
