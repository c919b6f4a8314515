package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.service.device.osg.bo.GatewayStatDTO;

import java.util.Map;

/**
 * Gateway operations addressed by site. Port operations also take the gateway MAC, the port id and
 * an offset.
 */
public interface OsgService {

    OperationResponse applyGatewayConfig(String site, String mac, GatewayDO gatewayDO);


    OperationResponse applyPortSetting(String site, String mac, Integer portId, int offset);

    OperationResponse clearPortSetting(String site, String mac, Integer portId, int offset);

    String getGatewayMac(String site);

    Map getGatewayDetails(String site);

    GatewayStatDTO getGatewayStat(String site);

    boolean isGatewayOnline(String site);
}
