package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepositoryCustom;

/**
 * Implements UrlFilteringRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class UrlFilteringRepositoryCustomImpl extends FilterRepository<UrlFilteringDO> implements UrlFilteringRepositoryCustom {
}
