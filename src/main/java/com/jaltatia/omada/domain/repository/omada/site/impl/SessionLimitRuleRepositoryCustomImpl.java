package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.SessionLimitRuleDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.SessionLimitRuleRepositoryCustom;

/**
 * Implements SessionLimitRuleRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class SessionLimitRuleRepositoryCustomImpl extends FilterRepository<SessionLimitRuleDO> implements SessionLimitRuleRepositoryCustom {
}
