package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepositoryCustom;

/**
 * 网关设备每日统计数据查询自定义实现类
 */
public class OsgStatDailyRepositoryCustomImpl extends BaseDeviceStatRepository<OsgStatDailyDO>
    implements OsgStatDailyRepositoryCustom {
}
