package com.jaltatia.omada.service.site.wirednetwork.service;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import java.util.List;

/**
 * Every operation except applyVlanSettings and validateNetwork reports its outcome through an
 * OperationResponse.
 */
public interface LanNetworkService {

    OperationResponse createLanNetwork(LanNetworkDO createReq);

    OperationResponse updateLanNetwork(LanNetworkDO updateReq);

    OperationResponse removeLanNetwork(String site, String id);

    /**
     * Get the WAN and LAN port status of the site gateway
     *
     * @param site 站点
     * @return 结果
     */
    OperationResponse getWanLanStatus(String site);

    /**
     * WAN VLAN IDs and the full VLAN ID list are passed as separate lists for one gateway.
     */
    void applyVlanSettings(GatewayDO gateway, List<Integer> wanVlans, List<Integer> allVlans);

    /***
     * 校验 Network 合法性
     * @param site 站点
     * @param vlan vlan ID
     * @param id 待检查的 LAN 网络 id
     * @param isGateway 是否存在网关
     * @param gatewayMac 网关MAC
     * @return 是否通过
     */
    boolean validateNetwork(String site, int vlan, String id, boolean isGateway, String gatewayMac);

}
