package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.service.device.osg.bo.GatewayStatDTO;

import java.util.Map;

/**
 * Gateway operations addressed by site. Port operations also take the gateway MAC, the port and
 * a connection type.
 */
public interface OsgService {

    OperationResponse applyGatewayConfig(String siteId, String mac, GatewayDO config);


    OperationResponse changeInternetState(String siteId, String gatewayMac, Integer port, int connectType);

    OperationResponse changeIpv6State(String siteId, String gatewayMac, Integer port, int connectType);

    String getGatewayMac(String siteId);

    Map getGatewayDetails(String siteId);

    GatewayStatDTO getGatewayStat(String siteId);

    boolean isGatewayOnline(String siteId);
}
