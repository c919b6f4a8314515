package com.jaltatia.omada.service.client;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.client.bo.ClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientInfoDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopoClientDTO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.service.device.osw.vo.OswStatInfoVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientsSsidDistributionVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lookups and actions are scoped by site key and client key, and the client actions report their
 * outcome as an OperationResponse.
 */
public interface ClientService {

    OperationResponse forgetClient(String siteKey, String clientKey);

    OperationResponse reconnectClient(String siteKey, String clientKey);

    OperationResponse kickClient(String siteKey, String clientKey);

    OperationResponse restartClient(String siteKey, String clientKey);

    OperationResponse rebootClient(String siteKey, String clientKey);

    List<TopoClientDTO> getTopoClients(String siteKey, String deviceKey, DeviceTypeEnum deviceType);

    Map<Integer, OswStatInfoVO.OswStatDownlinkDTO> getOswDownlinkStats(String siteKey, String mac);

    void removeClientSettings(String clientKey);

    /**
     * Receives the client as it was before the change, along with a status map of string keys to
     * string values.
     */
    OperationResponse updateClientIpSetting(ClientIpSettingDO clientIpSetting, ClientDO old, Map<String, String> clientIpSettingStatusMap);

    OperationResponse updateClientRateLimit(ClientRateLimitSettingDO clientRateLimitSettingDO, ClientDO clientDO);

    String getClientName(String siteKey, String clientKey);

    OperationResponse updateClientAlias(String siteKey, String clientKey);

    List<ClientInfoDTO> getActiveClients(String siteKey);

    List<ClientInfoDTO> getOfflineClients(String siteKey);

    ClientDistributionDTO getClientDistribution(String siteKey);

    Set<String> getClientMacs(String siteKey, String sourceKey);

    void syncClientStatus(String clientKey, String deviceKey);

    /**
     * Takes a site name, unlike the other lookups here, which take a site key.
     */
    List<ClientsSsidDistributionVO> getSsidDistribution(String siteName);

    Map<Integer, Integer> getRssiDistribution(String siteKey);

    void applyRateLimit(RateLimitPO rateLimitPO);

}
