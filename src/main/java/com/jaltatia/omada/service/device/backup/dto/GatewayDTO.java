/*
 * Wraps a single gateway record so it is written and read as one JSON object.
 */
package com.jaltatia.omada.service.device.backup.dto;

import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;

public class GatewayDTO {
    private GatewayDO gateway;


    public GatewayDO getGateway() {
        return gateway;
    }
    
    public void setGateway(GatewayDO gateway) {
        this.gateway = gateway;
    }
}
