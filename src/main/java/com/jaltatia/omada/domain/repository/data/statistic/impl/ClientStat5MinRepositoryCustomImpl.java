/*
 * Fixes the client statistic base to the five-minute entity, reusing its paged site query and
 * newest-record removal as is.
 */
package com.jaltatia.omada.domain.repository.data.statistic.impl;

import com.jaltatia.omada.domain.entity.data.statistic.ClientStat5MinDO;
import com.jaltatia.omada.domain.repository.data.statistic.ClientStat5MinRepositoryCustom;

public class ClientStat5MinRepositoryCustomImpl extends BaseClientStatRepositoryCustomImpl<ClientStat5MinDO> implements ClientStat5MinRepositoryCustom {

}
