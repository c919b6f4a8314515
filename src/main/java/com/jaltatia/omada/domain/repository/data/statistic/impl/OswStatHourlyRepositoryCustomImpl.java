package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepositoryCustom;

/**
 * 交换机设备每小时统计数据查询自定义实现类
 */
public class OswStatHourlyRepositoryCustomImpl extends BaseDeviceStatRepository<OswStatHourlyDO>
        implements OswStatHourlyRepositoryCustom {

}
