package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.PolicyRoutingDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.PolicyRoutingRepositoryCustom;

/**
 * Implements PolicyRoutingRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class PolicyRoutingRepositoryCustomImpl extends FilterRepository<PolicyRoutingDO> implements PolicyRoutingRepositoryCustom {
}
