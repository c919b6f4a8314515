/*
 * Declares lookups of a gateway record by its mac or by the site it belongs to.
 */
package com.jaltatia.omada.manager.repository.device;

import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;

public interface OsgRepoService {
    public GatewayDO getGatewayByMac(String gatewayMac);

    public GatewayDO getGatewayBySite(String site);
}
