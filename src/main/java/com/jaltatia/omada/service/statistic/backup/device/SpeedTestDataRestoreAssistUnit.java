/*
 * Empties the speed test store: clear deletes every record with no site filter, so running it
 * after restored records are saved would remove them as well.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SpeedTestDataRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    public SpeedTestDataRestoreAssistUnit() {

    }

    @Override
    public void clear() {
        speedTestDataRepository.deleteAll();
    }
}
