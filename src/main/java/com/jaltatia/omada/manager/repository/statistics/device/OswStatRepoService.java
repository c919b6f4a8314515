package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOswStatDO;

/**
 * Saves switch statistic records into the store that matches the given granularity.
 */
public interface OswStatRepoService {

    /**
     * 保存
     *
     * @param statGranularity 打点
     * @param oswStatList     交换机统计信息
     * @param <T>             任意BaseOswStatDO的子类
     */
    <T extends BaseOswStatDO> void saveOswStatList(StatPeriod statGranularity, Iterable<T> oswStatList);

}
