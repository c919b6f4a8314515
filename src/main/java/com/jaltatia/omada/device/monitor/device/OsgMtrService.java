/*
 * Adds gateway work to DeviceMtrService: forgetting a gateway, adopting it from an adopt response
 * body, finding the connected gateway MAC for a site, and applying WAN ports to a GatewayDO.
 */
package com.jaltatia.omada.device.monitor.device;

import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.body.osg.OsgAdoptRespBody;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;

import java.util.List;

public interface OsgMtrService extends DeviceMtrService {

    OperationResponse forgetGateway(String mac, boolean forget, UserInfoDTO userInfoDTO);

    GatewayDO adoptGateway(String mac, OsgAdoptRespBody body, RealTimeGateway gateway);

    String getConnectedGatewayMac(String site);

    /**
     * OsgSiteRelatedConfigger calls this with the new site and the WAN ports of the internet
     * setting it has just moved.
     */
    void applyGatewayPorts(String siteId, GatewayDO gatewayDO, List<Integer> wanPorts);
}
