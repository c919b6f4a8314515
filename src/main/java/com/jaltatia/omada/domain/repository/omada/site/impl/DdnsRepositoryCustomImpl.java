package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.DdnsDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.DdnsRepositoryCustom;

/**
 * Implements DdnsRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class DdnsRepositoryCustomImpl extends FilterRepository<DdnsDO> implements DdnsRepositoryCustom {
}
