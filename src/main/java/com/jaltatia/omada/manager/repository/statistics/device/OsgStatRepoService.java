package com.jaltatia.omada.manager.repository.statistics.device;

import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.domain.entity.data.statistic.BaseOsgStatDO;

/**
 * Saves gateway statistic records into the store that matches the given granularity.
 */
public interface OsgStatRepoService {

    /**
     * 保存
     *
     * @param statGranularity 打点
     * @param osgStatList     网关统计信息
     * @param <T>             任意BaseOsgStatDO的子类
     */
    <T extends BaseOsgStatDO> void saveOsgStatList(StatPeriod statGranularity, Iterable<T> osgStatList);

}
