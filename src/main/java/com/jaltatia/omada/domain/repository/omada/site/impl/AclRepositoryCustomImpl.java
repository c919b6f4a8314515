package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.AclDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.AclRepositoryCustom;

/**
 * Implements AclRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class AclRepositoryCustomImpl extends FilterRepository<AclDO> implements AclRepositoryCustom {
}
