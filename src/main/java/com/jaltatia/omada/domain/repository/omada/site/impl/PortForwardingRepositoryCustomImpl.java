package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.PortForwardingDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.PortForwardingRepositoryCustom;

/**
 * Implements PortForwardingRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class PortForwardingRepositoryCustomImpl extends FilterRepository<PortForwardingDO> implements PortForwardingRepositoryCustom {
}
