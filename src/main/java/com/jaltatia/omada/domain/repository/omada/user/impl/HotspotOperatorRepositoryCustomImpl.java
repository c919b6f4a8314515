/*
 * Spring Data picks up this Impl class as the custom fragment for hotspot operators. Its empty
 * body means every Custom method is inherited from FilterRepository.
 */
package com.jaltatia.omada.domain.repository.omada.user.impl;

import com.jaltatia.omada.domain.entity.omada.user.HotspotOperatorDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.user.HotspotOperatorRepositoryCustom;

public class HotspotOperatorRepositoryCustomImpl extends FilterRepository<HotspotOperatorDO> implements HotspotOperatorRepositoryCustom {
}
