package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepositoryCustom;

/**
 * 交换机设备每日统计数据查询自定义实现类
 */
public class OswStatDailyRepositoryCustomImpl extends BaseDeviceStatRepository<OswStatDailyDO>
        implements OswStatDailyRepositoryCustom {
}
