/*
 * Fixes the client statistic base to the weekly entity, reusing its paged site query and
 * newest-record removal as is.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStatWeeklyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStatWeeklyRepositoryCustom;

public class ClientStatWeeklyRepositoryCustomImpl extends BaseClientStatRepositoryCustomImpl<ClientStatWeeklyDO> implements ClientStatWeeklyRepositoryCustom {

}
