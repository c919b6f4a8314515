/*
 * Binds the AP hourly statistic entity to BaseDeviceStatRepository and adds no members, so every
 * custom query it offers is inherited.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepositoryCustom;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;

public class ApStatHourlyRepositoryCustomImpl extends BaseDeviceStatRepository<ApStatHourlyDO> implements ApStatHourlyRepositoryCustom {

}
