package com.jaltatia.omada.service.statistic.dataretention;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.dataretention.RetentionUnitAdapter;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * speed test statistics retention unit
 */
@KeepClassNameAndSetter
public class SpeedTestDataRetention extends RetentionUnitAdapter {

    /**
     * speed test statistics repository
     */
    @Autowired
    private SpeedTestDataRepository speedTestRepository;

    /**
     * Delete all the expired data statistics from the database
     *
     * @param time data at or before this time is deleted
     */
    @Override
    public void purgeExpired(long time, boolean clientsDataEnable) {
        // The comparison is inclusive, so a record stamped exactly at time is deleted as well.
        speedTestRepository.deleteSpeedTestDataDOByTimeLessThanEqual(time);
    }
}
