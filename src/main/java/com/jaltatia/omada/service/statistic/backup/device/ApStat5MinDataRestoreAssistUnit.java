/*
 * Clears stored 5-minute AP statistics so they can be replaced during a restore.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ApStat5MinDataRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private ApStat5MinRepository apStat5MinRepository;


    /**
     * deleteAll removes every 5-minute AP record in the repository, not only those of one site.
     */
    public void clear(){
        apStat5MinRepository.deleteAll();
    }

}
