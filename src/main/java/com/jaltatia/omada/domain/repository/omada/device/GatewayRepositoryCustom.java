/*
 * Declares custom gateway MAC listings, returned as a set per site or as a list overall.
 */
package com.jaltatia.omada.domain.repository.omada.device;

import java.util.List;
import java.util.Set;

public interface GatewayRepositoryCustom {
    Set<String> listMacsBySite(String site);

    List<String> listMacs();
}
