/*
 * Declares the client service contract: per-client actions and setting updates that return an
 * OperationResponse, site-wide queries for topology clients, switch downlink stats, active
 * clients, uptimes, SSID and RSSI distributions, names and MACs, plus void operations that remove
 * a site's client settings, sync client status for a portal and apply a rate limit.
 */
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
 * Lookups and actions are scoped by site id and client MAC, and the client actions report their
 * outcome as an OperationResponse.
 */
public interface ClientService {

    /**
     * The five client actions take the MAC first and the site id second; getClientName and
     * forgetClient take them in the reverse order, and since both are Strings a swapped call still
     * compiles.
     */
    OperationResponse blockClient(String mac, String siteId);

    OperationResponse unblockClient(String mac, String siteId);

    OperationResponse reconnectClient(String mac, String siteId);

    OperationResponse authorizeClient(String mac, String siteId);

    OperationResponse unauthorizeClient(String mac, String siteId);

    List<TopoClientDTO> getTopoClients(String siteId, String deviceMac, DeviceTypeEnum deviceTypeEnum);

    Map<Integer, OswStatInfoVO.OswStatDownlinkDTO> getOswDownlinkStats(String siteId, String switchMac);

    /**
     * Returns nothing, so callers get no outcome report, unlike the per-client actions.
     */
    void removeClientSettings(String siteId);

    /**
     * Receives the client as it was before the change, along with a status map of string keys to
     * string values.
     */
    OperationResponse updateClientIpSetting(ClientIpSettingDO ipSetting, ClientDO client, Map<String, String> modifiedClientMap);

    /**
     * Unlike updateClientIpSetting, this takes no status map.
     */
    OperationResponse updateClientRateLimit(ClientRateLimitSettingDO rateLimit, ClientDO client);

    String getClientName(String siteId, String clientMac);

    OperationResponse forgetClient(String siteId, String clientMac);

    List<ClientInfoDTO> getActiveClients(String siteId);

    List<ClientInfoDTO> getClientUptimes(String siteId);

    ClientDistributionDTO getClientDistribution(String siteId);

    /**
     * The result is a Set, so each MAC appears at most once.
     */
    Set<String> getClientMacs(String clientName, String siteId);

    /**
     * Returns nothing, so callers get no outcome report.
     */
    void syncClientStatus(String siteId, String portalId);

    List<ClientsSsidDistributionVO> getSsidDistribution(String siteId);

    Map<Integer, Integer> getRssiDistribution(String siteId);

    void applyRateLimit(RateLimitPO rateLimit);

}
