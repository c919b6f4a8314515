/*
 * Clears stored hourly AP statistics so they can be replaced during a restore.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class ApStatHourlyDataRestoreAssistUnit extends RestoreAssistUnit {
    @Autowired
    private ApStatHourlyRepository apStatHourlyRepository;


    /**
     * deleteAll empties the hourly AP repository entirely, across every site.
     */
    public void clear(){
        apStatHourlyRepository.deleteAll();
    }
}
