/*
 * Fixes the client statistic base to the daily entity, reusing its paged site query and
 * newest-record removal as is.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatDailyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatDailyRepositoryCustom;

public class ClientStatDailyRepositoryCustomImpl extends BaseClientStatRepositoryCustomImpl<ClientStatDailyDO> implements ClientStatDailyRepositoryCustom {

}
