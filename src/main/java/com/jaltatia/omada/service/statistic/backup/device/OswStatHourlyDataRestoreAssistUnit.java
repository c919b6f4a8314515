/*
 * Empties the hourly switch statistics store: clear deletes every record with no site or time
 * filter, so calling it after records are restored would remove those records too.
 */
package com.jaltatia.omada.service.statistic.backup.device;

import com.jaltatia.omada.backup.RestoreAssistUnit;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class OswStatHourlyDataRestoreAssistUnit extends RestoreAssistUnit {

    @Autowired
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Override
    public void clear() {
        oswStatHourlyRepository.deleteAll();
    }
}
