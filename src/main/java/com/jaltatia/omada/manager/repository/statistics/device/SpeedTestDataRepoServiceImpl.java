/*
 * Saves one SpeedTestDataDO, then, when the table's row count is above
 * ClientQuota.getSpeedTestDataLimit, makes one clearTopByKey call with getClearCount rows keyed on
 * "time". The count is read after the save, so the new record counts toward the limit.
 */
package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import org.springframework.beans.factory.annotation.Autowired;

@KeepClassNameAndSetter
public class SpeedTestDataRepoServiceImpl implements SpeedTestDataRepoService {

    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    @Override
    public void saveSpeedTestData(SpeedTestDataDO stddo) {
        speedTestDataRepository.save(stddo);
        if (speedTestDataRepository.count() > ClientQuota.getSpeedTestDataLimit()) {
            speedTestDataRepository.clearTopByKey(ClientQuota.getClearCount(), "time", SpeedTestDataDO.class);
        }
    }

}
