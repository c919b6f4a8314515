package com.jaltatia.omada.domain.repository.omada.site.impl;

import com.jaltatia.omada.domain.entity.omada.site.BandwidthCtrlRuleDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.BandwidthCtrlRuleRepositoryCustom;

/**
 * Implements BandwidthCtrlRuleRepositoryCustom; the grid and paging helpers come from FilterRepository.
 */
public class BandwidthCtrlRuleRepositoryCustomImpl extends FilterRepository<BandwidthCtrlRuleDO> implements BandwidthCtrlRuleRepositoryCustom {
}
