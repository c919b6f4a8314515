package com.jaltatia.omada.device.monitor.client;

import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Client monitoring. Clients and devices are identified by mac strings. Most per-client mutators
 * take both the client mac and the reporting device mac, and type-specific calls also take a
 * DeviceTypeEnum. iterateClients exposes entries whose values are Queryable instances of
 * RealTimeClient.
 */
public interface ClientMtrService {

    /**
     * Updates informed clients.
     *
     * @param deviceType     {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @param deviceMac       device mac.
     * @param informedClients a {@link java.util.List} of {@link com.jaltatia.omada.device.monitor.cache.inform.InformedClient}.
     */
    void updateInformedClients(DeviceTypeEnum deviceType, String deviceMac, List<InformedClient> informedClients);

    /**
     * Clears the clients whose connection timed out.
     */
    void clearTimeoutClients();

    /**
     * Marks offline.
     *
     * @param site           site id.
     * @param mac            client mac.
     */
    void markClientOffline(String site, String mac);

    /**
     * Updates client.
     *
     * @param client a {@link com.jaltatia.omada.domain.entity.omada.client.ClientDO}.
     * @param site   site id.
     */
    void updateClient(ClientDO client, String site);

    /**
     * Clears clients by device type and device.
     *
     * @param deviceMac  device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     */
    void clearDeviceClientsByType(String deviceMac, DeviceTypeEnum deviceType);

    /**
     * Removes client.
     *
     * @param site           site id.
     * @param mac            client mac.
     */
    void removeClient(String site, String mac);

    /**
     * Updates client status.
     *
     * @param site           site id.
     * @param mac            client mac.
     * @param type           {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @param connDevName    name of the device the client is connected to.
     */
    void updateClientStatus(String site, String mac,
                            DeviceTypeEnum type, String connDevName);

    /**
     * Returns client mac set by site and device.
     *
     * @param siteId     site id.
     * @param apMac      AP mac.
     * @return a {@link java.util.Set} of client mac set.
     */
    Set<String> getClientMacs(String siteId, String apMac);

    /**
     * Updates traffic.
     *
     * @param site           site id.
     * @param gatewayMac     gateway mac.
     * @param clientsTraffic a {@link java.util.List} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO}
     */
    void updateTraffic(String site, String gatewayMac, List<ClientTrafficBO> clientsTraffic);

    /**
     * Clears the use-gateway-traffic flag of every client of the site.
     *
     * @param site site id.
     */
    void clearUseGatewayTraffic(String site);

    /**
     * Updates authed users.
     *
     * @param site        site id.
     * @param authedUsers a {@link java.util.List} of {@link com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser}.
     */
    void updateAuthedUsers(String site, List<BaseAuthedUser> authedUsers);

    /**
     * Returns an iterator over the cached clients.
     *
     * @return a {@link java.util.Iterator} object.
     */
    Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> iterateClients();

    /**
     * Returns the number of clients by site, device and device type.
     *
     * @param siteId     site id.
     * @param deviceMac  device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @return number of clients.
     */
    long countClients(final String siteId, final String deviceMac, final DeviceTypeEnum deviceType);

    /**
     * Returns the count of clients.
     * @param siteId site id.
     * @return a number of client count.
     */
    long countClientsByFlags(String siteId, boolean wireless, boolean guest);

    /**
     * Clears statistics.
     */
    void clearStatistics();

    /**
     * Updates client sets.
     *
     * @param siteId    site id.
     * @param portalId  portal id.
     * @param clientSet a {@link java.util.Collection} of clients.
     */
    void updateClientSet(String siteId, String portalId, Collection<String> clientSet);

    /**
     * Updates client set by device.
     * @param site        site id.
     * @param clientCache a {@link java.util.Collection} of clients.
     */
    void updateClients(String site, Collection<String> clientCache);

    /**
     * Returns the connected clients that use gateway traffic.
     *
     * @param site site id.
     * @return a {@link java.util.Collection} of client macs.
     */
    Collection<String> getGatewayTrafficClients(String site);

    /**
     * Returns client statistics.
     *
     * @param siteId     site id.
     * @param deviceMac  device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @return {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO}.
     */
    ClientStatisticsDTO getClientStatistics(String siteId, String deviceMac, DeviceTypeEnum deviceType);

    /**
     * Returns the client statistics of the whole site.
     *
     * @param site site id.
     * @return {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO}.
     */
    ClientStatisticsDTO getSiteClientStatistics(String site);

    /**
     * Returns the client statistics of each device of the site.
     *
     * @param siteId site id.
     * @return a {@link java.util.Map} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO} by device mac.
     */
    Map<String, ClientStatisticsDTO> getStatisticsByDevice(String siteId);

    /**
     * Returns client statistics by device, across sites, for the given devices.
     * @param deviceMacs    device macs.
     * @return a {@link java.util.Map} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO} by device mac.
     */
    Map<String, ClientStatisticsDTO> getStatisticsByDevices(Collection<String> deviceMacs);

    /**
     * Returns the client's last seen time.
     *
     * @param siteId  site id.
     * @param clientMac client mac.
     * @return the last seen time, or 0 for an unknown client.
     */
    long getClientLastSeen(String siteId, String clientMac);

    /**
     * Returns information of client.
     *
     * @param siteId   site id.
     * @param clientMac client mac.
     * @return true for online.
     */
    boolean isClientOnline(String siteId, String clientMac);

    /**
     * Returns the association time histograms by site and resets them.
     *
     * @return a {@link java.util.Map} of histogram buckets by site.
     */
    Map<String, List<Integer>> drainAssociationTimeStats();

    /**
     * Returns the association failure counters by site and resets them.
     *
     * @return a {@link java.util.Map} of failure count by site.
     */
    Map<String, Integer> drainAssociationFailureCounts();

    /**
     * Removes the association time and failure stats of the site.
     *
     * @param site site id.
     */
    void removeAssociationStats(String site);

    /**
     * Adds failed connection attempts to the site's association failure counter.
     *
     * @param site         site id.
     * @param failureCount number of failed connection attempts to add.
     */
    void addAssociationFailures(String site, int failureCount);

    /**
     * Removes the authed traffic of one auth record from the cached client.
     *
     * @param site         site id.
     * @param clientMac    client mac.
     * @param authRecordId id of the auth record.
     */
    void removeAuthedTraffic(String site, String clientMac, String authRecordId);

    /**
     * Sends a gateway traffic require for the clients of the site. Returns false, sending nothing,
     * when the site is null or has no gateway model.
     */
    boolean requireGatewayTraffic(Collection<String> clients, String site);
}
