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
     * @param deviceId       device mac.
     * @param informedClient a {@link java.util.List} of {@link com.jaltatia.omada.device.monitor.cache.inform.InformedClient}.
     */
    void updateInformedClients(DeviceTypeEnum deviceType, String deviceId, List<InformedClient> informedClient);

    /**
     * Clears all client information.
     */
    void clearAll();

    /**
     * Marks offline.
     *
     * @param clientId       client mac.
     * @param deviceId       device mac.
     */
    void markClientOffline(String clientId, String deviceId);

    /**
     * Updates client.
     *
     * @param clientDO a {@link com.jaltatia.omada.domain.entity.omada.client.ClientDO}.
     * @param deviceId device mac.
     */
    void updateClient(ClientDO clientDO, String deviceId);

    /**
     * Clears clients by device type and device.
     *
     * @param deviceId   device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     */
    void clearDeviceClientsByType(String deviceId, DeviceTypeEnum deviceType);

    /**
     * Removes client.
     *
     * @param clientId       client mac.
     * @param deviceId       device mac.
     */
    void removeClient(String clientId, String deviceId);

    /**
     * Updates client status.
     *
     * @param clientId       client mac.
     * @param deviceId       device mac.
     * @param deviceType     {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @param clientStatus   client  status.
     */
    void updateClientStatus(String clientId, String deviceId,
                            DeviceTypeEnum deviceType, String clientStatus);

    /**
     * Returns client mac set by site and device.
     *
     * @param siteId     site id.
     * @param deviceId   device mac.
     * @return a {@link java.util.Set} of client mac set.
     */
    Set<String> getClientMacs(String siteId, String deviceId);

    /**
     * Updates traffic.
     *
     * @param clientId    client mac.
     * @param deviceId    device mac.
     * @param trafficList a {@link java.util.List} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO}
     */
    void updateTraffic(String clientId, String deviceId, List<ClientTrafficBO> trafficList);

    /**
     * Removes device.
     *
     * @param deviceId device mac.
     */
    void removeDeviceClients(String deviceId);

    /**
     * Updates authed users.
     *
     * @param deviceId    device mac.
     * @param authedUsers a {@link java.util.List} of {@link com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser}.
     */
    void updateAuthedUsers(String deviceId, List<BaseAuthedUser> authedUsers);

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
     * @param deviceId   device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @return number of clients.
     */
    long countClients(final String siteId, final String deviceId, final DeviceTypeEnum deviceType);

    /**
     * Returns the count of clients.
     * @param siteId site id.
     * @return a number of client count.
     */
    long countClientsByFlags(String siteId, boolean wired, boolean wireless);

    /**
     * Clears statistics.
     */
    void clearStatistics();

    /**
     * Updates client sets.
     *
     * @param siteId    site id.
     * @param deviceId  device mac.
     * @param clientSet a {@link java.util.Collection} of clients.
     */
    void updateClientSet(String siteId, String deviceId, Collection<String> clientSet);

    /**
     * Updates client set by device.
     * @param deviceId    device mac.
     * @param clientCache a {@link java.util.Collection} of clients.
     */
    void updateClients(String deviceId, Collection<String> clientCache);

    /**
     * Returns clients by device.
     *
     * @param deviceId device mac.
     * @return a {@link java.util.Collection} of client collection.
     */
    Collection<String> getClients(String deviceId);

    /**
     * Returns client statistics.
     *
     * @param siteId     site id.
     * @param deviceId   device mac.
     * @param deviceType {@link com.jaltatia.omada.common.constant.DeviceTypeEnum}.
     * @return {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO}.
     */
    ClientStatisticsDTO getClientStatistics(String siteId, String deviceId, DeviceTypeEnum deviceType);

    /**
     * Returns statistics by device.
     *
     * @param deviceId device mac.
     * @return {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO}.
     */
    ClientStatisticsDTO getDeviceStatistics(String deviceId);

    /**
     * Returns statistics by site.
     *
     * @param siteId site id.
     * @return a {@link java.util.Map} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO} by device mac.
     */
    Map<String, ClientStatisticsDTO> getStatisticsByDevice(String siteId);

    /**
     * Returns statistics by client set.
     * @param clients    client set.
     * @return a {@link java.util.Map} of {@link com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO} by client mac.
     */
    Map<String, ClientStatisticsDTO> getStatisticsByClients(Collection<String> clients);

    /**
     * Returns client traffic.
     *
     * @param siteId  site id.
     * @param client client mac.
     * @return a number of traffic.
     */
    long getClientTrafficBytes(String siteId, String client);

    /**
     * Returns information of client.
     *
     * @param siteId   site id.
     * @param clientId client mac.
     * @return true for online.
     */
    boolean isClientOnline(String siteId, String clientId);

    /**
     * Returns ports info by device.
     *
     * @return a {@link java.util.Map} of port list by device mac.
     */
    Map<String, List<Integer>> getPortsByDevice();

    /**
     * Returns client counts by device.
     *
     * @return a {@link java.util.Map} of client count by device mac.
     */
    Map<String, Integer> getClientCounts();

    /**
     * Removes device.
     *
     * @param deviceMac device mac.
     */
    void removeDevice(String deviceMac);

    /**
     * Updates vlan.
     *
     * @param mac  device mac.
     * @param vlan vlan id.
     */
    void updateVlan(String mac, int vlan);

    /**
     * Records event.
     *
     * @param deviceMac device mac.
     * @param clientMac client mac.
     * @param eventMsg event message.
     */
    void recordEvent(String deviceMac, String clientMac, String eventMsg);

    /**
     * A boolean check of one client mac against a collection of macs. Unlike most methods here, it
     * takes no site or device id.
     */
    boolean containsAny(Collection<String> untrustMacs, String silenceClient);
}
