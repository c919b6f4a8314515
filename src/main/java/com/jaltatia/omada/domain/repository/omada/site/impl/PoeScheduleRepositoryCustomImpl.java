package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.PoeScheduleDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.PoeScheduleRepositoryCustom;

/**
 * Implements PoeScheduleRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class PoeScheduleRepositoryCustomImpl extends FilterRepository<PoeScheduleDO> implements PoeScheduleRepositoryCustom {
}
