/*
 * Binds the AP five-minute statistic entity to BaseDeviceStatRepository and adds no members, so
 * every custom query it offers is inherited.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepositoryCustom;
import com.jaltatia.omada.domain.repository.data.statistic.BaseDeviceStatRepository;

public class ApStat5MinRepositoryCustomImpl extends BaseDeviceStatRepository<ApStat5MinDO> implements ApStat5MinRepositoryCustom {

}
