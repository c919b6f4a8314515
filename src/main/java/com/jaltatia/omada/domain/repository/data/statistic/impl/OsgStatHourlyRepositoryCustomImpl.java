package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepositoryCustom;

/**
 * 网关设备每小时统计数据查询自定义实现类
 */
public class OsgStatHourlyRepositoryCustomImpl extends BaseDeviceStatRepository<OsgStatHourlyDO>
    implements OsgStatHourlyRepositoryCustom {

}
