package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.RebootScheduleDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.RebootScheduleRepositoryCustom;

/**
 * Implements RebootScheduleRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class RebootScheduleRepositoryCustomImpl extends FilterRepository<RebootScheduleDO> implements RebootScheduleRepositoryCustom {
}
