/*
 * Declares no members, so everything OswPortRepositoryCustom needs comes from FilterRepository
 * typed to OswPortDO or from the interface itself.
 */
package com.jaltatia.omada.domain.repository.omada.device.impl;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;
import com.jaltatia.omada.domain.repository.filter.FilterRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepositoryCustom;

public class OswPortRepositoryCustomImpl extends FilterRepository<OswPortDO> implements OswPortRepositoryCustom {
}
