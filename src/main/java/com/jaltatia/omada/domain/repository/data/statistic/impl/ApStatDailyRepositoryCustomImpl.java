/*
 * Binds the AP daily statistic entity to BaseDeviceStatRepository and adds no members, so every
 * custom query it offers is inherited.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepositoryCustom;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;

public class ApStatDailyRepositoryCustomImpl extends BaseDeviceStatRepository<ApStatDailyDO> implements
    ApStatDailyRepositoryCustom {

}
