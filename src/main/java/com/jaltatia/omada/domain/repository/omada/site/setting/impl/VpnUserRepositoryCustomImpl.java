/*
 * Supplies the VPN user grid query with no code of its own, because getGrid and its filtering are
 * inherited from FilterRepository.
 */
package com.jaltatia.omada.domain.repository.omada.site.setting.impl;

import com.jaltatia.omada.domain.entity.omada.site.VpnUserPO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.site.setting.VpnUserRepositoryCustom;

public class VpnUserRepositoryCustomImpl extends FilterRepository<VpnUserPO> implements VpnUserRepositoryCustom {
}
