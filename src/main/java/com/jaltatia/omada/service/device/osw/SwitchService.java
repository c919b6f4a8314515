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
    OperationResponse applySwitchConfig(String siteId, String switchMac, SwitchDO oswPO, List<String> portNameFilters,
            String sourceTerminalId);

    /**
     * 交换机配置批量下发
     */
    OperationResponse applySwitchConfigToGroup(String siteId, List<String> switchMacs, SwitchDO templateDO,
            List<String> portNameFilters, String userGuid);

    /**
     * OSW 管理Vlan配置
     */
    OswMgmtVlanConfig getVlanConfigForNetwork(String siteId, LanNetworkDO lanNetworkDO);

    /**
     * Looks up the management VLAN config from a source terminal id alone, while
     * getVlanConfigForNetwork takes a site and a LAN network.
     */
    OswMgmtVlanConfig getVlanConfig(String sourceTerminalId);

    /**
     * 切换到某个site
     */
    OperationResponse updateSwitchSite(String switchMac, String siteId);

    /**
     * 获取SW监控数据
     */
    SwitchStatisticsDTO getSwitchStatistics(String switchMac);

    /**
     * Query device data
     */
    OperationResponse querySwitchData(String siteId, String deviceMac, QueryDataVO queryDataVO);

    /**
     * update multiple switch networks
     */
    OperationResponse updateSwitchNetworks(String siteId, String deviceMac, List<OswNetworkDTO> networks);

    /**
     * apply network settings on switch
     */
    OperationResponse applyNetworkSettings(String siteId, String deviceMac, String originalVlanId, OswNetworkPO newVlan, boolean isDefault);

    /**
     * reboot the switch
     */
    OperationResponse rebootSwitch(String deviceMac);

    /**
     * Adds a static routing policy to the device
     *
     * @param siteId   the site associated with the device
     * @param staticRoute the static route information
     * @return operation response
     */
    OperationResponse addStaticRoute(String siteId, OswStaticRoutingPO staticRoute);

    /**
     * Updates the provided static route on the device
     *
     * @param siteId the site associated with the device
     * @param staticRoute the static route information
     * @return operation response
     */
    OperationResponse updateStaticRoute(String siteId, OswStaticRoutingPO staticRoute);


    /**
     * Deletes the static route with this id from the switch
     */
    OperationResponse deleteStaticRoute(String siteId, String switchMac, String routeId);

    /**
     * refresh the switch
     */
    OperationResponse refreshSwitch(String deviceMac);

    /**
     * Retrieves the POE utilization of the device
     *
     * @param deviceMAC the device MAC to query the POE utilization
     * @return an instance of a list of the POE utilization
     */
    List<PoeUtilizationVO> getPoeUtilization(String deviceMAC);

    /**
     * sync the switch configuration and network information
     */
    void syncSwitchConfig(String siteId, String switchMac, String networkId);
}
