/*
 * Empties the whole OsgStatDailyRepository when clear is called; deleteAll takes no site id, so
 * rows of every site are removed.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OsgStatDailyDataRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private OsgStatDailyRepository repository;

    @Override
    public void clear() {
        repository.deleteAll();
    }
}
