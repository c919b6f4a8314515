/*
 * Fixes the client statistic base to the hourly entity, reusing its paged site query and
 * newest-record removal as is.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatHourlyRepositoryCustom;

public class ClientStatHourlyRepositoryCustomImpl extends BaseClientStatRepositoryCustomImpl<ClientStatHourlyDO> implements ClientStatHourlyRepositoryCustom {

}
