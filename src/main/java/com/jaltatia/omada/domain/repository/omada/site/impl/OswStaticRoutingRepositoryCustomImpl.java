package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.OswStaticRoutingRepositoryCustom;

/**
 * Implements OswStaticRoutingRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class OswStaticRoutingRepositoryCustomImpl extends FilterRepository<OswStaticRoutingPO> implements OswStaticRoutingRepositoryCustom {
}
