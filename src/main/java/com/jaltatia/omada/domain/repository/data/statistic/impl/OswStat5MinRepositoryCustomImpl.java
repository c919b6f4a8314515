package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepositoryCustom;

/**
 * 交换机设备5分钟统计数据查询自定义实现类
 */
public class OswStat5MinRepositoryCustomImpl extends BaseDeviceStatRepository<OswStat5MinDO>
        implements OswStat5MinRepositoryCustom {
}
