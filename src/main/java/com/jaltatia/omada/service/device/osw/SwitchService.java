package com.jaltatia.omada.service.device.osw;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.osw.OswNetworkDTO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.manage.config.osw.OswMgmtVlanConfig;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.OswStaticRoutingPO;
import com.jaltatia.omada.service.device.osw.bo.SwitchStatisticsDTO;
import com.jaltatia.omada.service.device.osw.vo.PoeUtilizationVO;

import java.util.List;

/**
 * <p>
 *     交换机接口
 * </p>
 *
 */
public interface SwitchService {


    /**
     * 交换机配置下发
     */
    OperationResponse applySwitchConfig(String siteId, String mac, SwitchDO switchDO, List<String> tags,
            String networkId);

    /**
     * 交换机配置批量下发
     */
    OperationResponse applySwitchConfigToGroup(String siteId, List<String> macList, SwitchDO switchDO,
            List<String> tags, String networkId);

    /**
     * OSW 管理Vlan配置
     */
    OswMgmtVlanConfig getVlanConfigForNetwork(String siteId, LanNetworkDO lanNetworkDO);

    /**
     * Looks up the management VLAN config from a site id alone, while
     * getVlanConfigForNetwork takes a site and a LAN network.
     */
    OswMgmtVlanConfig getVlanConfig(String siteId);

    /**
     * 获取交换机统计信息
     */
    OperationResponse getSwitchStatInfo(String siteId, String mac);

    /**
     * 获取SW监控数据
     */
    SwitchStatisticsDTO getSwitchStatistics(String siteId);

    /**
     * Query the networks of the switch
     */
    OperationResponse listSwitchNetworks(String siteId, String mac, QueryDataVO queryDataVO);

    /**
     * update multiple switch networks
     */
    OperationResponse updateSwitchNetworks(String siteId, String mac, List<OswNetworkDTO> updateVos);

    /**
     * apply network settings on switch
     */
    OperationResponse applyNetworkSettings(String siteId, String mac, String networkId, OswNetworkPO po, boolean edit);

    /**
     * delete the network records of the switch
     */
    OperationResponse deleteSwitchNetworks(String mac);

    /**
     * Adds a static routing policy to the device
     *
     * @param mac       the MAC of the device
     * @param routingPO the static route information
     * @return operation response
     */
    OperationResponse addStaticRoute(String mac, OswStaticRoutingPO routingPO);

    /**
     * Updates the provided static route on the device
     *
     * @param mac       the MAC of the device
     * @param routingPO the static route information
     * @return operation response
     */
    OperationResponse updateStaticRoute(String mac, OswStaticRoutingPO routingPO);


    /**
     * Deletes the static route with this id from the switch
     */
    OperationResponse deleteStaticRoute(String siteId, String mac, String routeId);

    /**
     * delete the stored static routes of the switch
     */
    OperationResponse deleteSwitchStaticRoutes(String mac);

    /**
     * Retrieves the POE utilization of the connected switches of a site
     *
     * @param siteId the site to query the POE utilization
     * @return an instance of a list of the POE utilization
     */
    List<PoeUtilizationVO> getPoeUtilization(String siteId);

    /**
     * Rename the switch networks named existName to networkName
     */
    void renameSwitchNetworks(String siteId, String networkName, String existName);
}
