package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.domain.entity.data.statistic.BaseApStatDO;

/**
 * Saves AP statistic records into the store that matches the given granularity.
 */
public interface ApStatRepoService {

    /**
     * 保存
     *
     * @param statGranularity 打点
     * @param apStatList      ap统计信息
     * @param <T>             任意BaseApStatDO的子类
     */
    <T extends BaseApStatDO> void saveApStatList(StatPeriod statGranularity, Iterable<T> apStatList);

}
