package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.OsgStaticRoutingPO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.OsgStaticRoutingRepositoryCustom;

/**
 * Implements OsgStaticRoutingRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class OsgStaticRoutingRepositoryCustomImpl extends FilterRepository<OsgStaticRoutingPO> implements OsgStaticRoutingRepositoryCustom {
}
