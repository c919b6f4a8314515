package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepositoryCustom;

/**
 * 网关设备5分钟统计数据查询自定义实现类
 */
public class OsgStat5MinRepositoryCustomImpl extends BaseDeviceStatRepository<OsgStat5MinDO>
    implements OsgStat5MinRepositoryCustom {
}
