/*
 * Declares the single save operation for speed test result records.
 */
package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;

public interface SpeedTestDataRepoService {
    /**
     * 保存测速结果
     * @param stddo 测速数据
     */
    void saveSpeedTestData(SpeedTestDataDO stddo);
}
