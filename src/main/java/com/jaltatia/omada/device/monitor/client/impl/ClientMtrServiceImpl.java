/*
 * Turns each device's batch of client reports into cache entries and client rows. For each report
 * it decides whether the report continues the cached connection or starts a new one; for a new
 * one, the old connection is logged, archived to history and its totals added to the row before a
 * fresh entry replaces it. Portal status is worked out when an entry is created and again by the
 * batch refreshes updateClientSet and updateClients, which also move switch clients on and off
 * gateway-reported traffic and resend the gateway its list of such clients. A sweep ends entries
 * that stop reporting and drops entries flagged disconnected; while flagged, an entry makes
 * updateClientWithInform ignore every report for its MAC. Statistics are counted from the cache
 * over connected entries only, and after each report batch the client table is trimmed, oldest
 * rows first, to the client quota.
 */
package com.jaltatia.omada.device.monitor.client.impl;

import com.jaltatia.omada.common.cache.query.Query;
import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.constant.ConnectType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthStatus;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.LongMathUtil;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.TimeUtils;
import com.jaltatia.omada.device.message.manage.authentication.BaseAuthedUser;
import com.jaltatia.omada.device.message.manage.authentication.OsgAuthedUser;
import com.jaltatia.omada.device.message.manage.config.osg.client.ClientTrafficRequire;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperation;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperationEntry;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.inform.InformedClient;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.ClientHistoryMtrService;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientTrafficBO;
import com.jaltatia.omada.device.monitor.client.bo.WiredAuthResInfoDTO;
import com.jaltatia.omada.device.monitor.client.cache.ClientSyncCache;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientTraffic;
import com.jaltatia.omada.device.monitor.client.cache.RefreshTokenLimiter;
import com.jaltatia.omada.device.monitor.client.cache.ResponseTimeStats;
import com.jaltatia.omada.device.monitor.client.cache.WiredAuthCache;
import com.jaltatia.omada.device.monitor.client.cache.WiredAuthResInfoCache;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.device.OsgMtrService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.ClientTrafficRequireEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.util.ClientConnections;
import com.jaltatia.omada.device.monitor.util.DeviceTypeMatcher;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalAccessControlPO;
import com.jaltatia.omada.domain.lock.ClientLockManager;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.site.SiteRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.client.AuthPassedEvent;
import com.jaltatia.omada.manager.support.FormatUtils;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.client.ClientHistoryRepoService;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.manager.repository.site.FreeAuthPolicyRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Keeps the in-memory real-time client cache and the client table in step with device reports. A
 * per-MAC client lock guards every change to a cache entry.
 */
@KeepClassNameAndSetter
public class ClientMtrServiceImpl implements ClientMtrService {

    private static final Logger log = LoggerFactory.getLogger(ClientMtrServiceImpl.class);
    /**
     * 30 s tolerance used both for matching connection start times and for discarding stale wired
     * reports.
     */
    private static final long sameConnectionToleranceMs = 30 * 1000L;
    /**
     * 3 min is the widest start-time gap that can still count as the same long connection, and
     * only for reports covering at least 5 minutes.
     */
    private static final long longConnectionToleranceMs = 3 * 60 * 1000L;
    // 已处理过的、作为客户端上报的AP MAC
    private static final Set<String> handledBlockMacs = new HashSet<>(5000);

    /**
     * The five repositories are field-injected. The other collaborators below are set through the
     * public setters at the end of the class, and the methods use them without null checks, so
     * every one of them has to be set before any method here runs.
     */
    @Autowired
    private ClientRepository clientRepository;
    @Autowired
    private SiteRepository siteRepository;
    @Autowired
    private DeviceRepository deviceRepository;
    @Autowired
    private AuthRecordRepository authRecordRepository;
    @Autowired
    private ApRepository apRepository;

    /**
     * The fields from here down have no injection annotation and are filled only by the matching
     * setter methods.
     */
    private ClientRepoService clientRepoService;
    private ClientHistoryRepoService clientHistoryRepoService;
    private ClientHistoryMtrService clientHistoryMtrService;
    private SsidRepoService ssidRepoService;
    private AuthRecordRepoService authRecordRepoService;
    private PortalSettingRepoService portalSettingRepoService;
    private LanNetworkRepoService lanNetworkRepoService;
    private FreeAuthPolicyRepoService freeAuthPolicyRepoService;
    private AuthMtrService authMtrService;
    private ApMtrService apMtrService;
    private OsgMtrService osgMtrService;
    private OsgSetMsgService osgSetMsgService;
    private OswSetMsgService oswSetMsgService;
    private EventBusService eventBusService;
    private SiteSettingRepoService siteSettingRepoService;

    /**
     * The device row is loaded once here and passed to every client of the batch. AP reports read
     * its wlanId and name from it, switch reports read its port count, and gateway reports read
     * its name.
     */
    @Override
    public void updateInformedClients(DeviceTypeEnum deviceType, String deviceMac, List<InformedClient> informedClients) {
        // An empty report list returns before any locking.
        if (CollectionUtils.isEmpty(informedClients)) {
            log.debug("No client to refresh");
            return;
        }

        // The device lock is held for the whole batch, and each client's lock is taken inside it,
        // so the order is always device then client. Any exception ends the batch but is logged,
        // not rethrown.
        Lock lock = DeviceLockManager.getLock(deviceMac);
        lock.lock();
        try {

            // A report from a device that has no row in the device table is dropped as a whole.
            // Nothing is cached, no association time is recorded, and the quota trim below still
            // runs because only the empty-list case returns before it.
            DeviceDO deviceDO = deviceRepository.findByMac(deviceMac);
            if (deviceDO == null) {
                log.debug("Device {} does not exist", deviceMac);
                return;
            }

            log.debug("Starting to handle {} informed clients of device {}", informedClients.size(), deviceMac);
            for (InformedClient informedClient : informedClients) {
                // This must run before updateClientWithInform. Filling the cache copies the
                // reported association time, so running it afterwards would always find the times
                // equal for AP clients.
                updateAssociationTime(informedClient);
                updateClientWithInform(deviceDO, informedClient);
            }
            log.debug("finished to handle {} informed clients of device {}", informedClients.size(), deviceMac);
        } catch (Exception e) {
            log.error(e.toString(), e);
        } finally {
            // Unlocking in finally frees the device for its next report even when a client in this
            // batch threw.
            lock.unlock();
        }

        // The client count limit runs after the device lock is released. It is skipped for an
        // empty list or an unknown device, because those return early.
        limitClientCount();
    }

    /**
     * Delegates the whole sweep to handleCacheTimeoutClients, which holds the 30 s and 300 s
     * thresholds. The debug line is written after the sweep finishes, not before it.
     */
    @Override
    public void clearTimeoutClients() {
        handleCacheTimeoutClients();
        log.debug("Handling timeout clients");
    }

    /**
     * Ends a client's connection now but keeps its cache entry, flagged as disconnected. A MAC
     * with no client row in the site does nothing, even when it is cached. A MAC that has a row
     * but no cache entry also does nothing, since there is no connection to end.
     */
    @Override
    public void markClientOffline(String site, String mac) {
        Lock lock = ClientLockManager.getLock(mac);
        lock.lock();
        try {
            ClientDO client = clientRepository.findByMacAndSite(mac, site);
            if (client == null) {
                log.debug("Client {} not exist in site {}", mac, site);
                return;
            }

            RealTimeClient cacheClient = RealTimeClientCache.getClient(site, mac);
            if (cacheClient != null) {
                log.debug("refresh old connection of client {} before block", mac);
                // disconnectClient archives the connection before the flag is set. Setting
                // lastSeen to now starts the 30 s removal countdown from this moment.
                disconnectClient(client, cacheClient);
                // 设置为下线
                cacheClient.setDisconnected(true);
                cacheClient.setLastSeen(System.currentTimeMillis());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The client object passed in is the one saved in both branches, so any changes the caller
     * made to it are kept. In the cached branch the cached traffic and duration are added on top
     * of it before the save.
     */
    @Override
    public void updateClient(ClientDO client, String site) {
        // A cached client is saved through disconnectClient and leaves the cache. An uncached
        // client is saved directly.
        RealTimeClient cacheClient = RealTimeClientCache.getClient(site, client.getMac());
        if (cacheClient != null) {
            log.debug("refresh old connection of client {} before block", client.getMac());
            disconnectClient(client, cacheClient);
            RealTimeClientCache.removeClient(site, client.getMac());
        } else {
            clientRepository.save(client);
        }
    }

    /**
     * 把设备下的所有客户端标记为下线
     *
     * @param deviceMac 设备mac
     * @param deviceType 设备类型
     */
    @Override
    public void clearDeviceClientsByType(String deviceMac, DeviceTypeEnum deviceType) {
        // The deviceMac is passed to disconnectClients only for its log line. Each cached client
        // attached to the device has its totals saved, its history archived and its disconnect
        // logged by disconnectClient when it has a row.
        log.debug("disconnect clients for device: {}", deviceMac);
        // A failure part-way through leaves the clients already handled removed from the cache.
        // The failure is logged, not rethrown.
        List<RealTimeClient> clients = RealTimeClientCache.getClients(deviceMac, deviceType);
        if (CollectionUtils.isEmpty(clients)) {
            return;
        }

        try {
            disconnectClients(deviceMac, clients);
        } catch (Exception e) {
            log.warn("Failed on exception when disconnecting clients for Device: {}", deviceMac, e);
        }
    }

    @Override
    public void removeClient(String site, String mac) {
        // Unlike updateClient, no disconnect line is written here. The cache entry is removed even
        // when the site has no row for the MAC. A MAC with no cache entry is left untouched.
        RealTimeClient cacheClient = RealTimeClientCache.getClient(site, mac);
        if (cacheClient != null) {
            log.debug("refresh old connection of client {} before block", cacheClient.getMac());
            ClientDO client = clientRepository.findByMacAndSite(mac, site);
            if (client != null) {
                updateOnDisconnect(client, cacheClient);
            }
            RealTimeClientCache.removeClient(site, mac);
        }
    }

    /**
     * The mac here is the device's own MAC. It is matched against the apMac, switchMac or
     * gatewayMac field of the site's cached entries. Each hit has the matching name field replaced
     * by connDevName, and entries flagged disconnected are renamed too.
     */
    @Override
    public void updateClientStatus(String site, String mac, DeviceTypeEnum type, String connDevName) {
        // A call missing the MAC, type or device name does nothing. Any type other than AP or
        // switch is treated as a gateway.
        if (mac == null || type == null || connDevName == null) {
            return;
        }

        // 更新实时用户设备信息
        Query<RealTimeClient> cacheFilter = RealTimeClientCache.newQuery(site);
        if (type == DeviceTypeEnum.AP) {
            cacheFilter.filterEquals("apMac", mac).list()
                    .forEach(cacheClient -> cacheClient.setApName(connDevName));
        } else if (type == DeviceTypeEnum.SWITCH) {
            cacheFilter.filterEquals("switchMac", mac).list()
                    .forEach(cacheClient -> cacheClient.setSwitchName(connDevName));
        } else {
            cacheFilter.filterEquals("gatewayMac", mac).list()
                    .forEach(cacheClient -> cacheClient.setGatewayName(connDevName));
        }
    }

    /**
     * The empty case returns Collections.emptySet, which cannot be added to; callers should copy
     * the result before changing it.
     */
    @Override
    public Set<String> getClientMacs(String site, String apMac) {
        // 只取AP下的客户端
        List<RealTimeClient> data = RealTimeClientCache.getClientsByDevice(site, apMac, DeviceTypeEnum.AP);
        if (CollectionUtils.isEmpty(data)) {
            return Collections.emptySet();
        } else {
            return data.stream().map(RealTimeClient::getMac).collect(Collectors.toSet());
        }
    }

    /**
     * Applies counters that a gateway reports for the clients it tracks. Each client is locked on
     * its own, so the list is applied one client at a time rather than as a whole. A null list is
     * not guarded against.
     */
    @Override
    public void updateTraffic(String site, String gatewayMac, List<ClientTrafficBO> clientsTraffic) {
        for (ClientTrafficBO clientTraffic : clientsTraffic) {
            Lock lock = ClientLockManager.getLock(clientTraffic.getMac());
            lock.lock();
            try {
                RealTimeClient client = RealTimeClientCache.getClient(site, clientTraffic.getMac());
                // Only connected clients that use gateway traffic take these counters. The
                // connection key is made from the gateway MAC with no radio.
                if (client == null || Boolean.TRUE.equals(client.getDisconnected())) {
                    continue;
                }

                if (Boolean.TRUE.equals(client.getUseGatewayTraffic())) {
                    // 流量由网关同步
                    String connectionKey = ClientConnections.buildConnectionKey(gatewayMac, null);
                    // The auth lookup uses the cached VID, which is null for a client whose row
                    // had no VID when its entry was created.
                    List<AuthRecordDO> authRecords = authRecordRepoService.findWiredRecords(clientTraffic.getMac(), site, client.getVid());
                    String authId = null;
                    if (!CollectionUtils.isEmpty(authRecords)) {
                        // The traffic is booked against the first matching auth record only.
                        authId = authRecords.get(0).getId();
                    }

                    // The gateway's counters are stored under the gateway-only key with the
                    // current time as last-seen. The entry's totals are then copied back from the
                    // traffic object, so the entry shows the combined figures that the traffic
                    // object holds.
                    client.getTraffic().setConnection(connectionKey,
                            clientTraffic.getDownload(),
                            clientTraffic.getUpload(),
                            clientTraffic.getDownloadPacket(),
                            clientTraffic.getUploadPacket(),
                            System.currentTimeMillis(),
                            authId);
                    client.setDownload(client.getTraffic().getTotalDownload());
                    client.setUpload(client.getTraffic().getTotalUpload());
                    client.setDownPacket(client.getTraffic().getTotalDownPackets());
                    client.setUpPacket(client.getTraffic().getTotalUpPackets());
                    // false tells updateClientOnline that this is not a new connection;
                    // updateClientWithInform passes true only for a new entry or a new connection.
                    authMtrService.updateClientOnline(false, client);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void clearUseGatewayTraffic(String site) {
        // No message is sent to the gateway here. On the next report, refreshGatewayTrafficFlag
        // sees the flag off. It then either sets the flag again for an authorized switch client
        // with a connected gateway, or takes traffic from the report itself.
        Map<String, RealTimeClient> clients = RealTimeClientCache.getSiteClients(site);
        // Clients stay cached. Only their gateway-traffic flag is cleared.
        clients.forEach((mac, client) -> client.setUseGatewayTraffic(false));
    }

    /**
     * Applies a gateway's list of authentication results, one entry at a time. Entries that are
     * not OsgAuthedUser are skipped. A pass with no wired auth record for the MAC, site and VID
     * changes nothing here.
     */
    @Override
    public void updateAuthedUsers(String site, List<BaseAuthedUser> authedUserList) {
        if (CollectionUtils.isEmpty(authedUserList)) {
            return;
        }

        for (BaseAuthedUser authedUser : authedUserList) {
            if (!(authedUser instanceof OsgAuthedUser)) {
                continue;
            }

            // The MAC is normalized once and used in that form for every lookup below.
            String clientMac = MacAddressUtil.normalize(authedUser.getClientMac());
            // Only a result of exactly 1 counts as authenticated.
            boolean result = Objects.equals(1, authedUser.getAuthedResult());
            if (Boolean.TRUE.equals(result)) {
                List<AuthRecordDO> authRecords = authRecordRepoService.findWiredRecords(clientMac, site,
                       ((OsgAuthedUser) authedUser).getVid());
                if (!CollectionUtils.isEmpty(authRecords)) {
                    // The posted event carries only the first record's id, even when several
                    // records match.
                    eventBusService.post(EventChannel.CLIENT_AUTHED,
                            new AuthPassedEvent(site, clientMac,
                            ((OsgAuthedUser) authedUser).getVid(), authRecords.get(0).getId()));
                }
            } else {
                // On failure, only the auth status is changed here. The authed flag is left for
                // the next status refresh.
                WiredAuthCache.invalidate(site, clientMac);

                // A MAC with no cache entry still loses its WiredAuthCache entry on a failed
                // result.
                RealTimeClient cacheClient = RealTimeClientCache.getClient(site, clientMac);
                if (cacheClient != null) {
                    cacheClient.setAuthStatus(PortalAuthStatus.UNAUTHORIZED.code);
                }
            }
        }
    }

    /**
     * Returns the cache's live per-site iterator, the same one the timeout sweep walks. Removing
     * through it drops a whole site's map, as handleCacheTimeoutClients does.
     */
    @Override
    public Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> iterateClients() {
        return RealTimeClientCache.iterateSites();
    }

    @Override
    public long countClients(String site, String deviceMac, DeviceTypeEnum deviceType) {
        return RealTimeClientCache.countUnblockedClients(site, deviceMac, deviceType);
    }

    @Override
    public long countClientsByFlags(String site, boolean wireless, boolean guest) {
        return RealTimeClientCache.countByWirelessAndGuest(site, wireless, guest);
    }

    @Override
    public void clearStatistics() {
    }

    /**
     * Re-evaluates portal status for the given MACs of one site, asking RefreshTokenLimiter for a
     * token before each client that is still connected. Device rows, SSIDs and LAN networks are
     * memoized in local maps that live for this call only.
     */
    @Override
    public void updateClientSet(String site, String portalId, Collection<String> aliveClients) {
        log.debug("Before refresh client auth status, {} clients needed to be refreshed.", aliveClients.size());
        long startTime = System.nanoTime();
        boolean gatewayChanged = false;
        Map<String, Map<String, SsidDO>> apMapSsidName = new HashMap<>();
        Map<Integer, LanNetworkDO> lanNetworkCache = new HashMap<>();
        Map<String, DeviceDO> deviceDOmap = new HashMap<>();
        // Whether the site has a gateway is read once per call and passed to every status check,
        // so a gateway added during the refresh is only seen on the next call.
        boolean existGatewayInSite = deviceRepository.existGatewayInSite(site);
        // The portal-enabled state is read before the loop and passed unchanged to every token
        // request.
        boolean isSitePortalEnabledBefore = ClientSyncCache.isPortalEnabled(site, portalId);
        for (String alive : aliveClients) {
            Lock lock = ClientLockManager.getLock(alive);
            lock.lock();
            try {
                // The entry is read under its client lock, and the timeout sweep also takes this
                // lock before removing an entry, so the sweep cannot remove it between the checks
                // and the updates below.
                RealTimeClient realTimeClient = RealTimeClientCache.getClient(site, alive);
                // 客户端被标记为下线之后，将不再被刷新
                if (realTimeClient == null || Boolean.TRUE.equals(realTimeClient.getDisconnected())) {
                    continue;
                } else if (!RefreshTokenLimiter.acquireToken(portalId, isSitePortalEnabledBefore)) {
                    log.info("Failed to get token for client refresh.");
                    break;
                } else if (Thread.interrupted()) {
                    log.info("Refresh auth status task is interrupted and stopped normally.");
                    break;
                }

                boolean clientAuthedBefore = Boolean.TRUE.equals(realTimeClient.getAuthed());
                String mac;
                // The attached device is chosen by the cached connect type. Anything that is
                // neither an AP nor a switch is looked up by its gateway MAC.
                if (DeviceTypeEnum.AP.matchesType(realTimeClient.getConnectDevType())) {
                    mac = realTimeClient.getApMac();
                } else if (DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    mac = realTimeClient.getSwitchMac();
                } else {
                    mac = realTimeClient.getGatewayMac();
                }
                // Device rows are looked up once per batch. A null result is not stored by
                // computeIfAbsent, so a missing device is queried again for every client.
                DeviceDO deviceDO = deviceDOmap.computeIfAbsent(mac, (key) -> deviceRepository.findByMac(key));
                PortalAuthStatus authStatus = resolvePortalStatusCached(realTimeClient, deviceDO, apMapSsidName, lanNetworkCache, existGatewayInSite);
                realTimeClient.setAuthStatus(authStatus.code);
                // authed is true only for AUTHORIZED. FREE_AUTH, NOT_REQUIRED and UNAUTHORIZED all
                // leave it false.
                realTimeClient.setAuthed(authStatus == PortalAuthStatus.AUTHORIZED);

                // 交换机下无需Portal认证的客户端使用802.1x状态
                if (authStatus == PortalAuthStatus.NOT_REQUIRED && DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    // Only the displayed status is replaced here. authed keeps the value set from
                    // the portal result just above, which is false for NOT_REQUIRED.
                    realTimeClient.setAuthStatus(
                            realTimeClient.getDot1xStatus() == null
                                    ? PortalAuthStatus.NOT_REQUIRED.code
                                    : realTimeClient.getDot1xStatus());
                }
                // isAuthorized is read after the 802.1x override, which never touches authed, so
                // it still reflects the portal result alone.
                boolean isAuthorized = Boolean.TRUE.equals(realTimeClient.getAuthed());
                // authStatus变成了未认证, 那么useGatewayTraffic应该更新为false
                if (Boolean.TRUE.equals(realTimeClient.getUseGatewayTraffic()) && !isAuthorized) {
                    realTimeClient.setUseGatewayTraffic(false);
                    gatewayChanged = true;
                }
                // An authorized switch client is flagged for gateway traffic whether or not a
                // gateway is connected. If none is connected, the later sendGatewayTrafficRequire
                // call sends nothing.
                if (!Boolean.TRUE.equals(realTimeClient.getUseGatewayTraffic()) && DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    if (isAuthorized) {
                        realTimeClient.setUseGatewayTraffic(true);
                        gatewayChanged = true;
                    }
                }

                // Losing authorization ends the connection. updateOnDisconnect must run before the
                // disconnected flag is set, because it only archives history for a connection that
                // is not yet disconnected.
                if (clientAuthedBefore && !isAuthorized) {
                    // 认证失效, 结束本次连接
                    ClientDO clientDO = clientRepository.findByMacAndSite(alive, site);
                    if (clientDO != null) {
                        updateOnDisconnect(clientDO, realTimeClient);
                        realTimeClient.setDisconnected(true);
                        // The row saved here now carries the cached traffic and duration added by
                        // updateOnDisconnect.
                        clientRepository.save(clientDO);
                        if (realTimeClient.isWireless()) {
                            authMtrService.recordAuth(site, alive, realTimeClient.getSsid(), realTimeClient.getWlanId());
                        }
                    }
                    // Cached wired auth results for the MAC are evicted even when it has no row.
                    // Without this, isPortalRequired and the AP branch of the status checks could
                    // find them again and authorize the client once more.
                    WiredAuthResInfoCache.evictAuthResults(site, alive);
                }
            } finally {
                lock.unlock();
            }
        }
        if (gatewayChanged) {
            // The gateway's traffic list is rebuilt once, after every client lock has been
            // released.
            sendGatewayTrafficRequire(Collections.emptySet(), site, osgMtrService.getConnectedGatewayMac(site));
        }
        long costTime = System.nanoTime() - startTime;
        log.debug("After refresh client auth status, {}ms used.", TimeUnit.NANOSECONDS.toMillis(costTime));
    }

    /**
     * Runs the same per-client steps as updateClientSet, but without the token limiter, the
     * interrupt check or the timing log, and it skips blank MACs. The two loops are otherwise step
     * for step alike.
     */
    @Override
    public void updateClients(String site, Collection<String> aliveClients) {
        boolean gatewayChanged = false;
        Map<String, Map<String, SsidDO>> apMapSsidName = new HashMap<>();
        Map<Integer, LanNetworkDO> lanNetworkCache = new HashMap<>();
        Map<String, DeviceDO> deviceDOmap = new HashMap<>();
        boolean existGatewayInSite = deviceRepository.existGatewayInSite(site);

        for (String alive : aliveClients) {
            if (StringUtil.isBlank(alive)) {
                continue;
            }

            Lock lock = ClientLockManager.getLock(alive);
            lock.lock();
            try {
                RealTimeClient realTimeClient = RealTimeClientCache.getClient(site, alive);
                // 客户端被标记为下线之后，将不再被刷新
                if (realTimeClient == null || Boolean.TRUE.equals(realTimeClient.getDisconnected())) {
                    continue;
                }

                boolean clientAuthedBefore = Boolean.TRUE.equals(realTimeClient.getAuthed());
                String mac;
                if (DeviceTypeEnum.AP.matchesType(realTimeClient.getConnectDevType())) {
                    mac = realTimeClient.getApMac();
                } else if (DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    mac = realTimeClient.getSwitchMac();
                } else {
                    mac = realTimeClient.getGatewayMac();
                }
                DeviceDO deviceDO = deviceDOmap.computeIfAbsent(mac, (key) -> deviceRepository.findByMac(key));
                PortalAuthStatus authStatus = resolvePortalStatusCached(realTimeClient, deviceDO, apMapSsidName, lanNetworkCache, existGatewayInSite);
                realTimeClient.setAuthStatus(authStatus.code);
                realTimeClient.setAuthed(authStatus == PortalAuthStatus.AUTHORIZED);

                // 交换机下无需Portal认证的客户端使用802.1x状态
                if (authStatus == PortalAuthStatus.NOT_REQUIRED && DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    realTimeClient.setAuthStatus(
                            realTimeClient.getDot1xStatus() == null
                                    ? PortalAuthStatus.NOT_REQUIRED.code
                                    : realTimeClient.getDot1xStatus());
                }
                boolean isAuthorized = Boolean.TRUE.equals(realTimeClient.getAuthed());
                // authStatus变成了未认证, 那么useGatewayTraffic应该更新为false
                if (Boolean.TRUE.equals(realTimeClient.getUseGatewayTraffic()) && !isAuthorized) {
                    realTimeClient.setUseGatewayTraffic(false);
                    gatewayChanged = true;
                }
                if (!Boolean.TRUE.equals(realTimeClient.getUseGatewayTraffic()) && DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                    if (isAuthorized) {
                        realTimeClient.setUseGatewayTraffic(true);
                        gatewayChanged = true;
                    }
                }

                if (clientAuthedBefore && !isAuthorized) {
                    // 认证失效, 结束本次连接
                    ClientDO clientDO = clientRepository.findByMacAndSite(alive, site);
                    if (clientDO != null) {
                        updateOnDisconnect(clientDO, realTimeClient);
                        realTimeClient.setDisconnected(true);
                        clientRepository.save(clientDO);
                        if (realTimeClient.isWireless()) {
                            authMtrService.recordAuth(site, alive, realTimeClient.getSsid(), realTimeClient.getWlanId());
                        }
                    }
                    WiredAuthResInfoCache.evictAuthResults(site, alive);
                }
            } finally {
                lock.unlock();
            }
        }
        if (gatewayChanged) {
            sendGatewayTrafficRequire(Collections.emptySet(), site, osgMtrService.getConnectedGatewayMac(site));
        }
    }

    /**
     * Lists the MACs of the site's cached entries that are flagged for gateway traffic and not
     * flagged disconnected. These are the flags that refreshGatewayTrafficFlag and the batch
     * refreshes maintain.
     */
    @Override
    public Collection<String> getGatewayTrafficClients(String site) {
        return RealTimeClientCache.newQuery(site)
                .filterEquals("useGatewayTraffic", true)
                .filterEquals("disconnected", false)
                .list().stream()
                .map(RealTimeClient::getMac)
                .collect(Collectors.toSet());
    }

    /**
     * Counts the clients that RealTimeClientCache returns for one device and type; buildStatistics
     * skips any flagged disconnected.
     */
    @Override
    public ClientStatisticsDTO getClientStatistics(String site, String gatewayMac, DeviceTypeEnum deviceType) {
        List<RealTimeClient> clients = RealTimeClientCache.getClientsByDevice(site, gatewayMac, deviceType);
        return buildStatistics(clients.iterator());
    }

    @Override
    public ClientStatisticsDTO getSiteClientStatistics(String site) {
        Map<String, RealTimeClient> clients = RealTimeClientCache.getSiteClients(site);
        return buildStatistics(clients.values().iterator());
    }

    /**
     * Groups a site's connected clients by the MAC of the device they are attached to. A client
     * whose attachment field is null is grouped under a null key, which HashMap allows.
     */
    @Override
    public Map<String, ClientStatisticsDTO> getStatisticsByDevice(String site) {
        Map<String, RealTimeClient> clientMap = RealTimeClientCache.getSiteClients(site);
        if (CollectionUtils.isEmpty(clientMap)) {
            return Collections.emptyMap();
        }
        // 将不在线的连接过滤
        Map<String, ClientStatisticsDTO> result = new HashMap<>();
        for (RealTimeClient client : clientMap.values()) {
            if (Boolean.TRUE.equals(client.getDisconnected())) {
                continue;
            }

            String mac;
            if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
                mac = client.getApMac();
            } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                mac = client.getSwitchMac();
            } else {
                mac = client.getGatewayMac();
            }

            ClientStatisticsDTO clientStatistics = result.computeIfAbsent(mac, (k) -> new ClientStatisticsDTO());
            accumulateStatistics(client, clientStatistics);
        }
        return result;
    }

    /**
     * Scans every site in the cache. A device MAC that appears in two sites therefore gets one
     * combined tally. contains is called once per connected client, so the cost depends on the
     * collection type passed in.
     */
    @Override
    public Map<String, ClientStatisticsDTO> getStatisticsByDevices(Collection<String> deviceMacs) {
        // 跨站点统计
        Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> iterator = RealTimeClientCache.iterateSites();
        Map<String, ClientStatisticsDTO> result = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Queryable<String, RealTimeClient>> siteClients = iterator.next();
            Queryable<String, RealTimeClient> realTimeClients = siteClients.getValue();
            // 可能统计的一个站点,里面一条客户端信息都没有
            if (CollectionUtils.isEmpty(realTimeClients)) {
                continue;
            }

            for (RealTimeClient client : realTimeClients.values()) {
                if (Boolean.TRUE.equals(client.getDisconnected())) {
                    continue;
                }

                String mac;
                if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
                    mac = client.getApMac();
                } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                    mac = client.getSwitchMac();
                } else {
                    mac = client.getGatewayMac();
                }
                if (!deviceMacs.contains(mac)) {
                    continue;
                }

                ClientStatisticsDTO clientStatistics = result.computeIfAbsent(mac, (k) -> new ClientStatisticsDTO());
                accumulateStatistics(client, clientStatistics);
            }

        }
        return result;
    }

    /**
     * A cached entry wins over the table, even when it is flagged disconnected. A return of 0
     * means the MAC is unknown in both the cache and the table.
     */
    @Override
    public long getClientLastSeen(String site, String clientMac) {
        RealTimeClient client = RealTimeClientCache.getClient(site, clientMac);
        if (client != null) {
            return client.getLastSeen();
        } else {
            ClientDO clientDO = clientRepository.findByMacAndSite(clientMac, site);
            return clientDO != null ? clientDO.getLastSeen() : 0;
        }
    }

    /**
     * An entry flagged disconnected that is still in the cache counts as offline.
     */
    @Override
    public boolean isClientOnline(String site, String clientMac) {
        RealTimeClient client = RealTimeClientCache.getClient(site, clientMac);
        return client != null && !Boolean.TRUE.equals(client.getDisconnected());
    }

    @Override
    public Map<String, List<Integer>> drainAssociationTimeStats() {
        return ResponseTimeStats.drainBuckets();
    }

    @Override
    public void addAssociationFailures(String site, int failureCount) {
        ResponseTimeStats.increment(site, failureCount);
    }

    /**
     * Only the cached per-auth traffic for this record is removed. The totals already copied onto
     * the entry are not recomputed here.
     */
    @Override
    public void removeAuthedTraffic(String site, String mac, String authRecordId) {
        RealTimeClient client = RealTimeClientCache.getClient(site, mac);
        if (client != null) {
            if (client.getTraffic() != null && !CollectionUtils.isEmpty(client.getTraffic().getAuthedMap())) {
                client.getTraffic().getAuthedMap().remove(authRecordId);
            }
        }
    }

    @Override
    public Map<String, Integer> drainAssociationFailureCounts() {
        return ResponseTimeStats.drainCounts();
    }

    @Override
    public void removeAssociationStats(String site) {
        ResponseTimeStats.remove(site);
    }

    /**
     * Adds one client to a running per-device tally and recomputes the derived wireless fields
     * after each add. For example, a guest on radio 0 raises wireless, num2gGuest, numGuest, num2g
     * and total by one each.
     */
    private void accumulateStatistics(RealTimeClient client, ClientStatisticsDTO clientStatistics) {
        if (!client.isWireless()) {
            clientStatistics.setWired(clientStatistics.getWired() + 1);
            clientStatistics.setNumUser(clientStatistics.getNumUser() + 1);
            clientStatistics.setTotal(clientStatistics.getWired() + clientStatistics.getWireless());
        } else {
            clientStatistics.setWireless(clientStatistics.getWireless() + 1);

            // Radio 0 counts as 2.4G. Any other radio id, including null, counts as 5G.
            boolean is2g = Objects.equals(0, client.getRadioId());
            boolean guest = Boolean.TRUE.equals(client.getGuest());
            if (is2g && guest) {
                clientStatistics.setNum2gGuest(clientStatistics.getNum2gGuest() + 1);
            } else if (is2g) {
                clientStatistics.setNum2gUser(clientStatistics.getNum2gUser() + 1);
            } else if (guest) {
                clientStatistics.setNum5gGuest(clientStatistics.getNum5gGuest() + 1);
            } else {
                clientStatistics.setNum5gUser(clientStatistics.getNum5gUser() + 1);
            }

            clientStatistics.setNumUser(clientStatistics.getNum2gUser() + clientStatistics.getNum5gUser());
            clientStatistics.setNumGuest(clientStatistics.getNum2gGuest() + clientStatistics.getNum5gGuest());
            clientStatistics.setNum2g(clientStatistics.getNum2gGuest() + clientStatistics.getNum2gUser());
            clientStatistics.setNum5g(clientStatistics.getNum5gGuest() + clientStatistics.getNum5gUser());
            clientStatistics.setTotal(clientStatistics.getWired() + clientStatistics.getWireless());
        }
    }

    /**
     * Unlike accumulateStatistics, the derived fields are computed once after the loop. During the
     * loop only the raw counters (wired, wireless and the four band and guest cells) are raised.
     */
    private ClientStatisticsDTO buildStatistics(Iterator<RealTimeClient> iterator) {
        ClientStatisticsDTO clientStatistics = new ClientStatisticsDTO();
        while (iterator.hasNext()) {
            RealTimeClient client = iterator.next();
            if (Boolean.TRUE.equals(client.getDisconnected())) {
                continue;
            }

            if (!client.isWireless()) {
                clientStatistics.setWired(clientStatistics.getWired() + 1);
                clientStatistics.setNumUser(clientStatistics.getNumUser() + 1);
            } else {
                clientStatistics.setWireless(clientStatistics.getWireless() + 1);

                boolean is2g = Objects.equals(0, client.getRadioId());
                boolean guest = Boolean.TRUE.equals(client.getGuest());
                if (is2g && guest) {
                    clientStatistics.setNum2gGuest(clientStatistics.getNum2gGuest() + 1);
                } else if (is2g) {
                    clientStatistics.setNum2gUser(clientStatistics.getNum2gUser() + 1);
                } else if (guest) {
                    clientStatistics.setNum5gGuest(clientStatistics.getNum5gGuest() + 1);
                } else {
                    clientStatistics.setNum5gUser(clientStatistics.getNum5gUser() + 1);
                }
            }
        }

        // Wired clients are already counted in numUser, so the total is wired + 2.4G users + 5G
        // users. For example, 3 wired, 2 and 1 gives 6.
        clientStatistics.setNumUser(clientStatistics.getNum2gUser()
                + clientStatistics.getNum5gUser() + clientStatistics.getNumUser());
        clientStatistics.setNumGuest(clientStatistics.getNum2gGuest() + clientStatistics.getNum5gGuest());
        clientStatistics.setNum2g(clientStatistics.getNum2gGuest() + clientStatistics.getNum2gUser());
        clientStatistics.setNum5g(clientStatistics.getNum5gGuest() + clientStatistics.getNum5gUser());
        clientStatistics.setTotal(clientStatistics.getWired() + clientStatistics.getWireless());
        return clientStatistics;
    }

    /**
     * 限制客户端数量
     * 客户端数量达到上限时, 分批清理最旧的客户端
     */
    private void limitClientCount() {
        // The count is of the whole client table, not of one site, so the quota applies across all
        // sites.
        long clientNum = clientRepository.count();
        // For example, a quota of 10,000 clears 1,000 rows per batch, and a quota of 50,000 is
        // held to the cap of 2,000.
        int maxClientCount = ClientQuota.getMaxClientCount();
        // 每批清理的客户端数量
        int perClearLimit = Math.min(2000, maxClientCount / 10);
        // The table count is re-read after every batch, and the loop continues until it is below
        // the limit.
        while (clientNum >= maxClientCount) {
            log.debug("client {} reached maximum", clientNum);
            evictOldestClients(perClearLimit);
            clientNum = clientRepository.count();
            log.debug("after clear num is {}", clientNum);
        }
    }

    /**
     * Deletes up to clearCount rows as returned by getOldest, each with its own site's cache entry
     * and history. A client that is online among them leaves the cache without a disconnect line
     * and without its traffic being archived.
     */
    private void evictOldestClients(int clearCount) {
        List<ClientDO> clients = clientRepository.getOldest(clearCount);
        if (CollectionUtils.isEmpty(clients)) {
            return;
        }

        Iterator<ClientDO> iterator = clients.iterator();
        while (iterator.hasNext()) {
            ClientDO client = iterator.next();
            Lock lock = ClientLockManager.getLock(client.getMac());
            lock.lock();
            try {
                // Cache entry, history and row are removed under the client's lock, so a report
                // being handled for the same MAC cannot re-cache it half-way.
                RealTimeClientCache.removeClient(client.getSite(), client.getMac());
                clientHistoryRepoService.deleteBySiteAndMac(client.getSite(), client.getMac());
                clientRepository.deleteById(client.getId());
            } finally {
                lock.unlock();
            }
            iterator.remove();
        }
    }

    /**
     * Delegates to removeClientCache, which also deletes the MAC's history rows in the site.
     */
    private void clearClientCache(String site, String mac) {
        removeClientCache(site, mac);
    }

    /**
     * true tells updateClientWithInform to drop the report. A MAC counts as an AP only when
     * RealTimeDeviceCache holds it as a RealTimeAp at report time; an AP not yet in that cache is
     * handled as an ordinary client.
     */
    private boolean deleteBlockedClient(String site, String mac) {
        // Once a MAC is found to be an AP, its reports are dropped without further lookups. This
        // set is static, so it is shared across instances, and nothing here ever removes entries
        // from it.
        if (handledBlockMacs.contains(mac)) {
            return true;
        } else if (RealTimeDeviceCache.getDevice(mac) instanceof RealTimeAp) {
            // 作为客户端上报的AP MAC: 清除缓存、数据库记录和历史记录
            RealTimeClientCache.removeClient(site, mac);
            clientRepository.deleteByMacAndSite(mac, site);
            clientHistoryRepoService.deleteBySiteAndMac(site, mac);
            ClientSettingCache.unblock(site, mac);
            handledBlockMacs.add(mac);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新或创建客户端
     *
     * @param deviceDO       上报的设备
     * @param informedClient 被更新的客户端信息
     */
    private void updateClientWithInform(DeviceDO deviceDO, InformedClient informedClient) {
        // Everything below runs under this client's lock, while the caller already holds the
        // reporting device's lock.
        Lock lock = ClientLockManager.getLock(informedClient.getMac());
        lock.lock();
        try {
            String site = informedClient.getSite();
            String mac = informedClient.getMac();
            if (deleteBlockedClient(site, mac)) {
                return;
            }

            RealTimeClient cacheClient = RealTimeClientCache.getClient(site, mac);
            ClientDO clientDO = null;
            boolean clearClientCache = false;
            // On a cache miss the row is loaded here. It decides whether the report is dropped,
            // whether a blocked client only has its VID pushed to switches, or whether a new
            // client is created.
            if (cacheClient == null) {
                clientDO = clientRepository.findByMacAndSite(mac, site);
                // A MAC that is in neither the cache nor the table has any leftover cache entry
                // and history cleared before it is created as a new client.
                if (clientDO == null) { // 缓存和数据库均没有
                    clearClientCache = true;
                    clearClientCache(site, mac);
                } else if (clientDO.getWireless() && !informedClient.getWireless()) {
                    // 无线客户端被上报为有线时不作处理
                    return;
                } else if (clientDO.getBlock()) {
                    // A blocked client is never cached here. For a switch report its VID is
                    // updated and pushed; any other report for it is simply dropped.
                    pushBlockedClientVid(clientDO, informedClient);
                    return;
                }
            } else if (isConnectionUnchanged(informedClient, cacheClient)) {
                // A report dropped here does not touch lastSeen, so the timeout sweep keeps
                // counting from the entry's earlier last-seen time.
                return;
            }

            // isSameConnection is true when there is no cache entry. Because of this, the archive
            // branch below only ever runs with a non-null cacheClient, and the first-time path
            // goes straight to creating a cache entry.
            boolean isSameConnection = isSameConnection(cacheClient, informedClient, deviceDO);
            boolean isSameLongConnection = isSameConnection && isSameConnectionByTraffic(cacheClient, informedClient);
            // Order matters here. The old connection is logged and archived before the client row
            // is re-read. Its totals are then either added into the row or, on a wired/wireless
            // switch, reset to zero. The row is re-read because it was only loaded earlier on a
            // cache miss.
            if (!isSameConnection) {
                // 新连接: 结束上次连接并写历史记录
                log.debug("Client is not same long connection and have connected before, "
                        + "remove temp traffic and create client history.");
                // The log line and the history archive both use the old cached entry, so they
                // describe the connection that has just ended.
                logDisconnected(cacheClient);
                clientHistoryMtrService.archiveRealTimeClient(cacheClient);

                clientDO = clientRepository.findByMacAndSite(mac, site);
                // With no row, the old totals are not carried anywhere. The row is then created
                // further down from the new report, because updateDataBase is true for a new
                // connection.
                if (clientDO == null) {
                    log.debug("Client {} not exist in site {}", mac, site);
                } else if (!Objects.equals(cacheClient.isWireless(), informedClient.getWireless())) {
                    // 有线与无线之间切换, 重置累计流量
                    resetTotalTraffic(clientDO, cacheClient);
                } else {
                    // 更新客户端流量
                    accumulateTraffic(clientDO, cacheClient);
                }
            }

            // 更新客户端缓存
            RealTimeClient newClient = updateRealTimeClient(cacheClient, deviceDO,
                    informedClient, isSameConnection, isSameLongConnection);
            // 新连接或关键属性变化时更新数据表
            boolean updateDataBase = cacheClient == null || !isSameConnection
                    || !((newClient.isWireless() || !informedClient.getWireless())
                    && Objects.equals(newClient.getGuest(), informedClient.getGuest())
                    && Objects.equals(newClient.getConnectDevType(), informedClient.getConnectDevType().getType())
                    && Objects.equals(newClient.getClientType(), informedClient.getClientType()));

            // Besides a first report or a new connection, the row is written only when the entry
            // just filled from this report still differs from the report. Examples are a
            // non-wireless entry for a report flagged wireless, a null guest flag stored as false,
            // or a null client type replaced by DeviceTypeMatcher.
            if (updateDataBase) {
                // When neither the cache nor the table held the client, clearClientCache skips a
                // second lookup that is known to be null, so saveClientDO creates the row.
                if (!clearClientCache && clientDO == null) {
                    clientDO = clientRepository.findByMacAndSite(mac, site);
                }
                // saveClientDO also merges the entry's duration into the row through
                // accumulateDuration.
                ClientDO savedClient = saveClientDO(clientDO, informedClient, newClient);
                // The cache takes its name from the saved row, so a name stored on the client
                // record replaces the host name for display.
                newClient.setName(savedClient.getName());
            }
            // newClient is the same object as cacheClient for a continuing connection, and a
            // freshly created entry otherwise.
            RealTimeClientCache.putClient(newClient.getSite(), newClient.getMac(), newClient);
            // true is passed only for a new cache entry or a new connection.
            authMtrService.updateClientOnline(cacheClient == null || !isSameConnection, newClient);
            if (cacheClient == null || !isSameConnection) {
                logConnected(newClient);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Feeds ResponseTimeStats with the reported association time for each new value. It runs
     * before the client lock and before deleteBlockedClient, so AP MACs and blocked clients are
     * counted too.
     */
    private void updateAssociationTime(InformedClient informedClient) {
        RealTimeClient cacheClient = RealTimeClientCache.getClient(informedClient.getSite(), informedClient.getMac());
        // Counting happens only when there is no cache entry, the cached association time is null,
        // or the reported time differs from the cached one.
        if (cacheClient != null && cacheClient.getAssociationTime() != null && cacheClient.getAssociationTime().equals(informedClient.getAssociationTime())) {
            return;
        }
        ResponseTimeStats.record(informedClient.getSite(), informedClient.getAssociationTime());
    }

    /**
     * Keeps a blocked client's VID current. Only the VID column is written, through updateVidById,
     * not the whole row. One CLIENT_OPT entry with opt 0 and the new VID is then sent
     * asynchronously to the client's site.
     */
    private void pushBlockedClientVid(ClientDO client, InformedClient informedClient) {
        if (client.getBlock() && informedClient.getConnectDevType() == DeviceTypeEnum.SWITCH) {
            // 更新被禁用客户端的VID, 并下发给交换机
            client.setVid(informedClient.getVid());
            clientRepository.updateVidById(client.getId(), informedClient.getVid());
            OswClientOperation setting = new OswClientOperation();
            OswClientOperationEntry decision = new OswClientOperationEntry();
            decision.setMac(client.getMac());
            decision.setOpt(0);
            decision.setVid(client.getVid());
            setting.setOpts(Collections.singletonList(decision));
            oswSetMsgService.sendConfigToSiteAsync(client.getSite(), OswSettingType.CLIENT_OPT, setting, null);
        }
    }

    /**
     * Returns true when the report is to be dropped against an existing entry, and false to let
     * the caller compare connections. cacheClient is never null here, and getDisconnected is
     * unboxed, which works because createRealTimeClient always sets the flag.
     */
    private boolean isConnectionUnchanged(InformedClient informedClient, RealTimeClient cacheClient) {
        // While the cache entry is flagged disconnected, every report for this MAC is dropped.
        // This lasts until the timeout sweep removes the entry, 30 s after its last-seen time.
        if (cacheClient.getDisconnected()) {
            return true;
        } else if (cacheClient.isWireless()) {
            // A client cached as wireless ignores wired reports. The opposite direction is handled
            // as a new connection instead.
            if (!Boolean.TRUE.equals(informedClient.getWireless())) {
                return true;
            }

            // The key is built from the cached AP MAC and radio, so the start time compared is the
            // one of the connection the cache already holds.
            String cacheConnectionKey = ClientConnections.buildConnectionKey(cacheClient.getApMac(), cacheClient.getRadioId());
            if (StringUtil.isBlank(cacheConnectionKey)) {
                log.warn("The connectionKey generated from client {} and radio {} is null.",
                        informedClient.getMac(), informedClient.getRadioId());
                return true;
            }
            // For example, a cached start of 1,010,000 ms against a reported first-seen of
            // 1,000,000 ms is 10,000 ms later, more than 5,000, so the report is treated as old
            // and dropped.
            long shortConnectionFirstSeen = cacheClient.getTraffic().getConnectedSince(cacheConnectionKey);
            log.debug("The value of wireless realTimeClient shortConnectionFirstSeen is {} and wireless informedClient firstSeen is {}.",
                    shortConnectionFirstSeen, informedClient.getFirstSeen());
            // 缓存中的连接开始时间比上报的晚5s以上时, 视为旧的上报
            return shortConnectionFirstSeen > informedClient.getFirstSeen() + 5000;
        } else {
            // A cached wired client ignores further wired reports whose first-seen is more than 30
            // s earlier than its own. A wireless report is never "unchanged" here, so it goes on
            // to be handled as a new connection.
            return !Boolean.TRUE.equals(informedClient.getWireless())
                    && (cacheClient.getFirstSeen() > informedClient.getFirstSeen() + sameConnectionToleranceMs);
        }
    }

    /**
     * Adds one finished connection's cached download and upload to the row's totals, with nulls
     * read as zero. For example, stored totals of 1,000 down and 500 up plus cached 200 and 100
     * give 1,200, 600 and a total of 1,800.
     */
    private void accumulateTraffic(ClientDO clientDO, RealTimeClient cacheClient) {
        clientDO.setTotalDownload(LongMathUtil.orZero(clientDO.getTotalDownload()) + LongMathUtil.orZero(cacheClient.getDownload()));
        clientDO.setTotalUpload(LongMathUtil.orZero(clientDO.getTotalUpload()) + LongMathUtil.orZero(cacheClient.getUpload()));
        // The total traffic is taken after both totals have been updated.
        clientDO.setTotalTraffic(LongMathUtil.orZero(clientDO.getTotalDownload()) + LongMathUtil.orZero(clientDO.getTotalUpload()));
        // The duration is merged by accumulateDuration, which can also move the row's last-seen
        // forward.
        accumulateDuration(clientDO, cacheClient);
    }

    private void resetTotalTraffic(ClientDO clientDO, RealTimeClient cacheClient) {
        // Switching between wired and wireless zeroes the totals, and also the totals of auth
        // records that carry a gateway MAC.
        clientDO.setTotalDownload(0L);
        clientDO.setTotalUpload(0L);
        clientDO.setTotalTraffic(0L);
        clientDO.setTotalDuration(0L);

        // The cached entry's own counters are left as they are; only the row and the matching
        // stored auth records are zeroed.
        RealTimeClientTraffic traffic = cacheClient.getTraffic();
        if (traffic == null || CollectionUtils.isEmpty(traffic.getAuthedMap())) {
            return;
        }

        for (String authId : traffic.getAuthedMap().keySet()) {
            Optional<AuthRecordDO> authRecord = authRecordRepository.findById(authId);
            // 仅处理有网关MAC的认证记录
            if (!authRecord.isPresent() || StringUtil.isBlank(authRecord.get().getGatewayMac())) {
                continue;
            }

            AuthRecordDO recordDO = authRecord.get();
            recordDO.setTotalDuration(0L);
            recordDO.setTotalDownload(0L);
            recordDO.setTotalUpload(0L);
            authRecordRepository.save(recordDO);
        }
    }

    private void accumulateDuration(ClientDO clientDO, RealTimeClient cacheClient) {
        // The stored first-seen is rebuilt as last-seen minus the total duration in seconds. For
        // example, last seen at 10,000,000 ms with a total of 600 s gives 9,400,000 ms.
        long clientDOFirstSeen = clientDO.getLastSeen() - TimeUnit.SECONDS.toMillis(clientDO.getTotalDuration());
        // The cached connection ends after the stored one. For example, stored last-seen
        // 10,000,000 ms with 600 s, and a cached span of 9,700,000 to 10,300,000 ms (600 s),
        // overlap by 300 s. The total becomes 900 s and last-seen moves to 10,300,000.
        if (clientDO.getLastSeen() < cacheClient.getLastSeen()) {
            // If the cached connection began at or after the stored last-seen time, the two spans
            // do not overlap, so the whole cached duration is added.
            if (clientDO.getLastSeen() <= cacheClient.getFirstSeen()) {
                clientDO.setTotalDuration(clientDO.getTotalDuration() + cacheClient.getDuration());
            } else if (clientDOFirstSeen > cacheClient.getFirstSeen()) {
                clientDO.setTotalDuration(cacheClient.getDuration());
            } else {
                // 扣除与已记录时长重叠的部分
                clientDO.setTotalDuration(clientDO.getTotalDuration() + cacheClient.getDuration()
                        - TimeUnit.MILLISECONDS.toSeconds(clientDO.getLastSeen() - cacheClient.getFirstSeen()));
            }
            clientDO.setLastSeen(cacheClient.getLastSeen());
        } else if (clientDOFirstSeen < cacheClient.getLastSeen()) {
            // The stored span ends later, but the cached one ends after the stored start. Only a
            // cached span that also started earlier adds the part before the stored start. For
            // example, stored 9,400,000 to 10,000,000 ms (600 s) and cached 9,300,000 to 9,500,000
            // ms (200 s) give 600 + 200 - 100 = 700 s.
            if (clientDOFirstSeen > cacheClient.getFirstSeen()) {
                clientDO.setTotalDuration(clientDO.getTotalDuration() + cacheClient.getDuration()
                        - TimeUnit.MILLISECONDS.toSeconds(cacheClient.getLastSeen() - clientDOFirstSeen));
            }
        } else {
            // A cached connection that ended before the stored span began is added in full.
            clientDO.setTotalDuration(clientDO.getTotalDuration() + cacheClient.getDuration());
        }
    }

    /**
     * Anything attached to neither an AP nor a switch is logged as a gateway connection. AP lines
     * carry the SSID and channel, and wired lines carry the network name.
     */
    private void logConnected(RealTimeClient client) {
        if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
            OmadaLogger.log(client.getSite(), LogEnum.AP_C_OK, new String[]{client.getMac(),
                    client.getApMac(), client.getSsid(), String.valueOf(client.getChannel())});
        } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
            OmadaLogger.log(client.getSite(), LogEnum.L_C_CONN, new String[]{client.getMac(),
                    DeviceTypeEnum.SWITCH.getType(), client.getSwitchMac(), client.getNetworkName()});
        } else {
            OmadaLogger.log(client.getSite(), LogEnum.L_C_CONN, new String[]{client.getMac(),
                    DeviceTypeEnum.GATEWAY.getType(), client.getGatewayMac(), client.getNetworkName()});
        }
    }

    /**
     * Moving between APs on the same SSID and wlanId keeps the connection, and so does a change of
     * switch or port on the same VID. A change of wireless flag, SSID, wlanId, VID or gateway MAC,
     * as each branch below checks, starts a new one.
     */
    private boolean isSameConnection(RealTimeClient cacheClient, InformedClient informedClient, DeviceDO deviceDO) {
        if (cacheClient == null) {
            return true;
        } else if (!Objects.equals(cacheClient.isWireless(), informedClient.getWireless())) {
            return false;
        } else if (DeviceTypeEnum.AP == informedClient.getConnectDevType()
                && DeviceTypeEnum.AP.matchesType(cacheClient.getConnectDevType())) {
            // The cached wlanId is compared with the reporting AP's current wlanId, so a changed
            // WLAN on the AP starts a new connection.
            return Objects.equals(cacheClient.getWlanId(), ((ApDO) deviceDO).getWlanId())
                    && Objects.equals(cacheClient.getSsid(), informedClient.getSsid());
        } else if (DeviceTypeEnum.SWITCH == informedClient.getConnectDevType()
                && DeviceTypeEnum.SWITCH.matchesType(cacheClient.getConnectDevType())) {
            // 是否从其他VLAN连接了
            return Objects.equals(informedClient.getVid(), cacheClient.getVid());
        } else if (DeviceTypeEnum.GATEWAY == informedClient.getConnectDevType()
                && DeviceTypeEnum.GATEWAY.matchesType(cacheClient.getConnectDevType())) {
            // 是否从其他网关连接了
            return Objects.equals(cacheClient.getGatewayMac(), informedClient.getGatewayMac())
                    && Objects.equals(informedClient.getVid(), cacheClient.getVid());
        } else {
            // Mismatched kinds always count as a new connection, for example an entry attached to
            // a switch that is now reported by a gateway.
            return false;
        }
    }

    /**
     * 根据流量、时长和首次上线时间判断是否为同一长连接
     */
    private boolean isSameConnectionByTraffic(@Nullable RealTimeClient cacheClient, InformedClient informedClient) {
        // The key comes from the report, so the cached counters it reads belong to the same key
        // the report would be stored under.
        String connectionKey = ClientConnections.connectionKeyOf(informedClient);
        if (cacheClient == null) {
            return true;
        } else if (cacheClient.getTraffic().getUpload(connectionKey) > informedClient.getUpload()
                || cacheClient.getTraffic().getDownload(connectionKey) > informedClient.getDownload()
                || cacheClient.getTraffic().getDuration(connectionKey) > informedClient.getDuration()) {
            if (log.isDebugEnabled()) {
                log.debug("old upload is {}, download is {}, duration is {}", cacheClient.getUpload(),
                        cacheClient.getDownload(), cacheClient.getDuration());
                log.debug("new upload is {}, download is {}, duration is {}", informedClient.getUpload(),
                        informedClient.getDownload(), informedClient.getDuration());
            }
            // Any reported counter lower than the cached one under the same key ends the long
            // connection. For example, a cached upload of 5,000 against a reported 4,000 returns
            // false here.
            return false;
        } else if (Objects.equals(cacheClient.getFirstSeen(), informedClient.getFirstSeen())) {
            // Equal first-seen values settle the case without any of the tolerance arithmetic
            // below.
            return true;
        } else {
            // The cached connection's start is rebuilt as its last-seen time minus its duration in
            // seconds times 1000. For example, last seen at 1,000,000 ms with a duration of 600 s
            // gives a start of 400,000 ms. A report whose first-seen is 420,000 ms is then 20,000
            // ms off, which is inside the 30 s tolerance.
            long diffMs = informedClient.getFirstSeen() - (cacheClient.getTraffic().getLastSeen(connectionKey) - cacheClient.getTraffic().getDuration(connectionKey) * 1000);
            log.debug("diffMs of firstSeen is {}", diffMs);
            // Within 30 s the report is the same long connection. Between 30 s and 3 min it is the
            // same only if the report already covers at least 5 minutes. Beyond 3 min it is always
            // a new connection.
            if (Math.abs(diffMs) <= sameConnectionToleranceMs) {
                return true;
            } else if (Math.abs(diffMs) <= longConnectionToleranceMs) {
                // Five minutes is 300 s, compared against the reported duration, which is in
                // seconds.
                if (informedClient.getDuration() >= TimeUnit.MINUTES.toSeconds(5)) {
                    log.info("{}({}) is same connection with {} for client", informedClient.getFirstSeen(),
                            informedClient.getDuration(), cacheClient.getFirstSeen());
                    return true;
                }
                // For example, a diff of 120,000 ms with a reported duration of 400 s counts as
                // the same connection above, while the same diff with 200 s reaches this line and
                // is new.
                return false;
            } else {
                log.debug("old firstSeen is {}, new firstSeen is {}", cacheClient.getFirstSeen(), informedClient.getFirstSeen());
                return false;
            }
        }
    }

    /**
     * Returns the entry to cache: a fresh one for a new connection, or the cached one updated in
     * place. Portal status is computed only for a fresh entry. The 802.1x override covers every
     * switch report without a wired portal id, and the traffic source is chosen last.
     */
    private RealTimeClient updateRealTimeClient(RealTimeClient cacheClient, DeviceDO deviceDO,
                                                InformedClient informedClient, boolean isSameConnection, boolean isSameLongConnection) {
        boolean isNewClientConnect = false;
        if (!isSameConnection || cacheClient == null) {
            isNewClientConnect = true;
            cacheClient = createRealTimeClient(informedClient);
        } else {
            // The roam is logged with the old AP and channel from the cache and the new AP and its
            // channel from apMtrService. This has to happen before fillRealTimeClient overwrites
            // those fields.
            if (isRoamed(cacheClient, informedClient, deviceDO)) {
                Integer apCode = apMtrService.getApChannel(informedClient.getApMac(), informedClient.getRadioId());
                OmadaLogger.log(cacheClient.getSite(), LogEnum.W_C_ROAM, new String[]{cacheClient.getMac(),
                        cacheClient.getApMac(), String.valueOf(cacheClient.getChannel()),
                        informedClient.getApMac(), String.valueOf(apCode), cacheClient.getSsid()});
            }
        }
        // The fill runs for fresh and continuing entries alike, so every accepted report refreshes
        // the IP, names, radio details, packets and last-seen.
        fillRealTimeClient(cacheClient, informedClient, deviceDO);
        String site = cacheClient.getSite();

        // Portal status is worked out only for a new cache entry. Existing entries get it from
        // updateClientSet and updateClients.
        if (isNewClientConnect) { // 新创建的缓存需要计算Portal认证状态
            PortalAuthStatus status = resolvePortalStatus(cacheClient, deviceDO);
            cacheClient.setAuthStatus(status.code);
            cacheClient.setAuthed(cacheClient.getAuthStatus() == PortalAuthStatus.AUTHORIZED.code);
        }
        // 交换机下未启用有线Portal的客户端使用802.1x状态
        if (informedClient.getConnectDevType() == DeviceTypeEnum.SWITCH
                && StringUtil.isBlank(cacheClient.getWiredPortalId())) {
            // The switch's 802.1x value replaces any portal status here, and authed is forced
            // false. A switch client without a wired portal id therefore never counts as
            // authorized after a report.
            Integer dot1x = informedClient.getDot1x();
            if (dot1x == null) {
                log.debug("802.1x inform of {} from switch {} is null.", cacheClient.getMac(), deviceDO.getMac());
                cacheClient.setAuthStatus(PortalAuthStatus.NOT_REQUIRED.code);
            } else {
                cacheClient.setAuthStatus(dot1x);
            }
            // With authed false, refreshGatewayTrafficFlag takes such a client off gateway traffic
            // if it was on it.
            cacheClient.setAuthed(false);
        }

        refreshGatewayTrafficFlag(cacheClient, informedClient, isSameLongConnection, site);

        return cacheClient;
    }

    private boolean isRoamed(RealTimeClient cacheClient, InformedClient informedClient, DeviceDO deviceDO) {
        // A roam is a move to another AP on the same SSID and wlanId. It is only logged for a
        // continuing connection.
        if (cacheClient.isWireless() && Boolean.TRUE.equals(informedClient.getWireless())) {
            // 同一SSID下切换到另一AP
            return !Objects.equals(cacheClient.getApMac(), informedClient.getApMac())
                    && Objects.equals(cacheClient.getSsid(), informedClient.getSsid())
                    && Objects.equals(cacheClient.getWlanId(), ((ApDO) deviceDO).getWlanId());
        } else {
            return false;
        }
    }

    /**
     * Off gateway traffic, an authorized switch client with a connected gateway is flagged and its
     * MAC added to the list sent to the gateway; otherwise the report's counters are applied. A
     * switch client that stays on gateway traffic has its report counters skipped.
     */
    private void refreshGatewayTrafficFlag(RealTimeClient cacheClient, InformedClient informedClient, boolean isSameLongConnection, String site) {
        if (!Boolean.TRUE.equals(cacheClient.getUseGatewayTraffic())) {
            String modelVersion;
            // 交换机下已认证的客户端, 站点有网关时改用网关流量
            if (DeviceTypeEnum.SWITCH.matchesType(cacheClient.getConnectDevType())
                    && Boolean.TRUE.equals(cacheClient.getAuthed())
                    && (modelVersion = osgMtrService.getConnectedGatewayMac(site)) != null) {
                cacheClient.setUseGatewayTraffic(true);
                // modelVersion holds the value returned by getConnectedGatewayMac, and it is
                // passed on as the target of the gateway message.
                sendGatewayTrafficRequire(Collections.singleton(cacheClient.getMac()), site, modelVersion);
            } else {
                updateClientTraffic(cacheClient, informedClient);
            }
        } else if (DeviceTypeEnum.SWITCH.matchesType(cacheClient.getConnectDevType())) {
            // Only an explicit false ends gateway traffic. A null authed flag leaves the client on
            // it.
            if (Boolean.FALSE.equals(cacheClient.getAuthed())) {
                cacheClient.setUseGatewayTraffic(false);
                // The list is rebuilt without this MAC, since its flag was just cleared. From now
                // on the report's own counters are applied.
                sendGatewayTrafficRequire(Collections.emptySet(), site, osgMtrService.getConnectedGatewayMac(site));
                updateClientTraffic(cacheClient, informedClient);
            }
        } else {
            updateClientTraffic(cacheClient, informedClient);
        }
    }

    /**
     * Adds clients to the gateway's traffic list. It returns false and sends nothing when the site
     * is null or no gateway is connected.
     */
    @Override
    public boolean requireGatewayTraffic(Collection<String> clients, String site) {
        if (site == null) {
            return false;
        }
        String modelVersion = osgMtrService.getConnectedGatewayMac(site);
        if (modelVersion == null) {
            return false;
        }

        sendGatewayTrafficRequire(clients, site, modelVersion);

        return true;
    }

    private void sendGatewayTrafficRequire(Collection<String> clientMacs, String site, String modelVersion) {
        // Nothing is sent when there is no site or no connected gateway.
        if (site == null || modelVersion == null) {
            return;
        }

        // The list is made of the clients already on gateway traffic and still connected, plus the
        // given MACs. An empty input resends the current list, and this is how a client that
        // stopped using gateway traffic is dropped from it.
        Collection<String> notifyClients = getGatewayTrafficClients(site);
        // The given MACs are flagged one by one, each under its own lock. A MAC missing from the
        // cache still goes into the list sent to the gateway.
        clientMacs.forEach(mac -> {
            Lock lock = ClientLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeClient cacheClient = RealTimeClientCache.getClient(site, mac);
                if (cacheClient != null) {
                    cacheClient.setUseGatewayTraffic(true);
                }
            } finally {
                lock.unlock();
            }
        });
        if (!CollectionUtils.isEmpty(clientMacs)) {
            notifyClients.addAll(clientMacs);
        }
        // The encoded message carries the full current list, not just the MACs added by this call.
        ClientTrafficRequire setting = ClientTrafficRequireEncoder.encodeClientTraffic(notifyClients);
        log.debug("Sending GatewayTrafficRequire with clients: {} to gateway: {}", notifyClients, modelVersion);
        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_CLIENT_TRAFFIC_REQUIRE, setting, modelVersion, null);
    }

    /**
     * Copies the report's counters into the entry's traffic object, booked against the auth
     * records that apply, then refreshes the entry's totals. getAuthed is unboxed, so the entry
     * must already carry an authed value, which updateRealTimeClient and the batch refreshes set.
     */
    private void updateClientTraffic(RealTimeClient cacheClient, InformedClient informedClient) {
        String connectionKey = ClientConnections.connectionKeyOf(informedClient);
        // 把从设备获取的流量参数放到缓存
        if (DeviceTypeEnum.GATEWAY.matchesType(cacheClient.getConnectDevType())) {
            // Gateway
            String gatewayAuthId = null;
            // A gateway client books all of its traffic to at most the first wired record for its
            // VID.
            if (cacheClient.getAuthed()) {
                List<AuthRecordDO> authRecords = authRecordRepoService.findWiredRecords(informedClient.getMac(),
                        informedClient.getSite(),
                        informedClient.getVid());
                if (!CollectionUtils.isEmpty(authRecords)) {
                    gatewayAuthId = authRecords.get(0).getId();
                }
            }
            cacheClient.getTraffic()
                    .setConnection(connectionKey,
                            informedClient.getDownload(),
                            informedClient.getUpload(),
                            informedClient.getDownloadPacket(),
                            informedClient.getUploadPacket(),
                            informedClient.getLastSeen(),
                            gatewayAuthId);
        } else {
            // A set is used so that auth ids found by both VID and SSID are counted once.
            Set<String> authId = new HashSet<>(32);
            if (cacheClient.getAuthed()) {
                // Both lookups run for AP and switch clients alike. A client is matched by VID and
                // also by SSID and wlanId, the same way createClientTraffic seeds a new entry.
                List<AuthRecordDO> authVidList = authRecordRepoService.findWiredRecords(informedClient.getMac(),
                        informedClient.getSite(),
                        informedClient.getVid());

                List<AuthRecordDO> authSsidList = authRecordRepoService
                        .findWirelessRecords(
                                informedClient.getMac(),
                                informedClient.getSite(),
                                informedClient.getSsid(),
                                cacheClient.getWlanId());

                authId.addAll(authVidList.stream().map(AuthRecordDO::getId).collect(Collectors.toSet()));
                authId.addAll(authSsidList.stream().map(AuthRecordDO::getId).collect(Collectors.toSet()));
            }
            cacheClient.getTraffic().update(connectionKey, informedClient, authId);
        }
        // Update realtime client traffic.
        cacheClient.setDownload(cacheClient.getTraffic().getTotalDownload());
        cacheClient.setUpload(cacheClient.getTraffic().getTotalUpload());
        cacheClient.setDownPacket(cacheClient.getTraffic().getTotalDownPackets());
        cacheClient.setUpPacket(cacheClient.getTraffic().getTotalUpPackets());
    }

    /**
     * Builds the row for a new client or refreshes an existing one from the report, merges the
     * entry's duration, and returns what the repository saved; the caller takes the name from that
     * returned row.
     */
    private ClientDO saveClientDO(ClientDO clientDO, InformedClient informedClient, RealTimeClient cacheClient) {
        if (clientDO == null) { // 缓存, 数据库都没有
            clientDO = createClientDO(informedClient);
        }

        clientDO.setWireless(informedClient.getWireless());
        clientDO.setGuest(informedClient.getGuest());
        clientDO.setConnectDevType(informedClient.getConnectDevType().getType());
        // A known client type is never overwritten by "unknown". A missing type is always filled
        // in.
        if (clientDO.getType() == null || !"unknown".equalsIgnoreCase(informedClient.getClientType())) {
            clientDO.setType(informedClient.getClientType());
        }
        // For a new row, last-seen equals the entry's and the total is 0, so the last branch of
        // accumulateDuration runs. The row then starts with the entry's full duration, for example
        // 125 s.
        accumulateDuration(clientDO, cacheClient);

        return clientRepository.save(clientDO);
    }

    private ClientDO createClientDO(InformedClient informedClient) {
        ClientDO clientDO = new ClientDO();
        // A client with no host name is named after its MAC.
        clientDO.setName(StringUtil.isBlank(informedClient.getHostName()) ?
                informedClient.getMac() : informedClient.getHostName());
        clientDO.setSite(informedClient.getSite());
        clientDO.setMac(informedClient.getMac());
        // Last-seen is seeded from the report, so that accumulateDuration has a stored span to
        // measure the entry against.
        clientDO.setLastSeen(informedClient.getLastSeen());

        // 新创建的客户端没有禁用
        clientDO.setBlock(false);
        clientDO.setRateLimit(createRateLimitSetting());
        clientDO.setIpSetting(createIpSetting());
        clientDO.setTotalDownload(0L);
        clientDO.setTotalUpload(0L);
        clientDO.setTotalDuration(0L);
        clientDO.setTotalTraffic(0L);
        clientDO.setWireless(Boolean.TRUE.equals(informedClient.getWireless()));
        clientDO.setCreateTime(System.currentTimeMillis());

        return clientDO;
    }

    /**
     * Copies a report onto an entry, whether new or continuing. Common fields come first. The
     * device-specific part then sets the connect type, wireless flag and attachment fields. Wired
     * entries finally take the network name, wired portal id and VID from the LAN that matches the
     * reported VID.
     */
    private void fillRealTimeClient(RealTimeClient newClient, InformedClient informedClient, DeviceDO deviceDO) {
        newClient.setSite(informedClient.getSite());
        // A stored host name is replaced only by a non-blank reported one, so a blank report does
        // not erase it.
        if (newClient.getHostName() == null || !StringUtil.isBlank(informedClient.getHostName())) {
            newClient.setHostName(StringUtil.isBlank(informedClient.getHostName())
                    ?  null : informedClient.getHostName());
        }
        newClient.setIp(StringUtil.isBlank(informedClient.getIp()) || "0.0.0.0".equals(informedClient.getIp()) ?
                null : informedClient.getIp());
        newClient.setLongIp(newClient.getIp() == null ? 0 : IpAddressUtil.ipToLong(newClient.getIp()));
        // A null reported client type is guessed from the host name by DeviceTypeMatcher.
        newClient.setClientType(informedClient.getClientType() == null
                ? DeviceTypeMatcher.detectType(informedClient.getHostName()) : informedClient.getClientType());
        newClient.setOsName(informedClient.getOsName());
        newClient.setVendor(informedClient.getVendor());
        newClient.setDeviceCategory(informedClient.getDeviceCategory());
        newClient.setActivity(informedClient.getActivity());

        // Packets come straight from the report here. When updateClientTraffic runs afterwards, it
        // replaces them with the traffic object's totals.
        newClient.setDownPacket(informedClient.getDownloadPacket());
        newClient.setUpPacket(informedClient.getUploadPacket());
        newClient.setLastSeen(informedClient.getLastSeen());
        // The duration is in seconds, from the first-seen to the last-seen time. For example,
        // 125,000 ms gives 125 s.
        newClient.setDuration(TimeUnit.MILLISECONDS.toSeconds(newClient.getLastSeen() - newClient.getFirstSeen()));

        if (informedClient.getConnectDevType() == DeviceTypeEnum.AP) {
            newClient.setConnectDevType(DeviceTypeEnum.AP.getType());
            // An AP report always makes the entry wireless, whatever the report's own wireless
            // flag says.
            newClient.setWireless(true);
            newClient.setApMac(informedClient.getApMac());
            newClient.setApName(deviceDO.getName());
            newClient.setSsid(informedClient.getSsid());
            // The wlanId comes from the AP row, not from the report; isSameConnection and isRoamed
            // compare against this same source.
            newClient.setWlanId(((ApDO) deviceDO).getWlanId());
            newClient.setRadioId(informedClient.getRadioId());
            // The channel is looked up through apMtrService by AP MAC and radio, not taken from
            // the report.
            newClient.setChannel(apMtrService.getApChannel(newClient.getApMac(), newClient.getRadioId()));
            newClient.setSnr(informedClient.getSnr());
            newClient.setCcq(informedClient.getCcq());
            newClient.setRssi(informedClient.getRssi());
            newClient.setRxRate(informedClient.getRxRate());
            newClient.setTxRate(informedClient.getTxRate());
            newClient.setWifiMode(informedClient.getWifiMode());
            newClient.setPowerSave(informedClient.getPowerSave());
            newClient.setConnectType(Boolean.TRUE.equals(informedClient.getGuest())
                    ? ConnectType.WIRELESS_GUEST.code : ConnectType.WIRELESS_USER.code);
            newClient.setGuest(Boolean.TRUE.equals(informedClient.getGuest()));
            // A null association time keeps the previous one, which updateAssociationTime compares
            // against on the next report.
            if (informedClient.getAssociationTime() != null) {
                newClient.setAssociationTime(informedClient.getAssociationTime());
            }

        } else if (informedClient.getConnectDevType() == DeviceTypeEnum.SWITCH) {
            // The switch's port count separates physical ports from LAG ids. For example, on a
            // 28-port switch a reported port 30 gives LAG 2, and port 12 gives no LAG.
            int portNumOfSwitch = ((SwitchDO) deviceDO).getDevCap().getPortNum();

            newClient.setConnectDevType(DeviceTypeEnum.SWITCH.getType());
            newClient.setWireless(false);
            newClient.setSwitchMac(informedClient.getSwitchMac());
            newClient.setSwitchName(deviceDO.getName());
            newClient.setPort(informedClient.getPort());
            // 端口号超过交换机端口数时为LAG
            newClient.setLagId(informedClient.getPort() > portNumOfSwitch ? informedClient.getPort() - portNumOfSwitch : null);
            newClient.setDot1xIdentity(informedClient.getDot1xIdentity());
            newClient.setDot1xVlan(informedClient.getDot1xVid());
            // The raw 802.1x status is kept so that the batch refreshes can show it when no portal
            // applies.
            newClient.setDot1xStatus(informedClient.getDot1x());
            newClient.setGuest(false);

        } else if (informedClient.getConnectDevType() == DeviceTypeEnum.GATEWAY){
            newClient.setConnectDevType(DeviceTypeEnum.GATEWAY.getType());
            newClient.setWireless(false);
            newClient.setGatewayMac(informedClient.getGatewayMac());
            newClient.setGatewayName(deviceDO.getName());
            newClient.setGuest(false);

            newClient.setDot1xStatus(null);
            newClient.setDot1xVlan(null);
            newClient.setDot1xIdentity(null);
            newClient.setPort(null);
        } else {
            // For an unknown device type the entry is left with only the common fields filled in.
            log.error("Unknown Connect Device Type of Informed Client: {}", informedClient);
            return;
        }

        if (!newClient.isWireless()) {
            LanNetworkDO lanNetworkDO = lanNetworkRepoService.getByVlan(informedClient.getSite(), informedClient.getVid());
            // When no LAN matches the VID, the previous network name and wired portal id stay on
            // the entry.
            if (lanNetworkDO != null) {
                newClient.setNetworkName(lanNetworkDO.getName());
                newClient.setWiredPortalId(lanNetworkDO.getPortalId());
            }
            // Only wired entries take the VID from the report. Wireless entries keep the VID set
            // at creation from the client row.
            newClient.setVid(informedClient.getVid());
            // CONNECT TYPE
            newClient.setConnectType(ConnectType.WIRED.code);
        }
    }

    /**
     * Defaults for a new client: no fixed address, with no network or IP chosen.
     */
    private ClientIpSettingDO createIpSetting() {
        ClientIpSettingDO ipSetting = new ClientIpSettingDO();
        ipSetting.setUseFixedAddr(false);
        ipSetting.setNet(null);
        ipSetting.setIp(null);
        return ipSetting;
    }

    /**
     * Defaults for a new client: rate limiting off overall and in each direction, with unit 1
     * stored for both directions.
     */
    private ClientRateLimitSettingDO createRateLimitSetting() {
        ClientRateLimitSettingDO rateLimitSetting = new ClientRateLimitSettingDO();
        rateLimitSetting.setEnable(false);
        rateLimitSetting.setUpEnable(false);
        rateLimitSetting.setDownEnable(false);
        rateLimitSetting.setUpUnit(1);
        rateLimitSetting.setDownUnit(1);
        return rateLimitSetting;
    }


    /**
     * Ends one connection in the table without touching the cache entry. Each caller then either
     * removes the entry or flags it disconnected.
     */
    private void disconnectClient(ClientDO client, RealTimeClient cacheClient) {
        if (cacheClient == null) {
            return;
        }

        // History is archived and totals are saved before logging. Wireless clients also have
        // their auth recorded by SSID and wlanId.
        updateOnDisconnect(client, cacheClient);
        clientRepository.save(client);

        if (cacheClient.isWireless()) {
            String site = client.getSite();
            String clientMac = client.getMac();
            String ssid = cacheClient.getSsid();
            String wlanId = cacheClient.getWlanId();
            authMtrService.recordAuth(site, clientMac, ssid, wlanId);
        }

        logDisconnected(cacheClient);
    }

    /**
     * Duration is formatted from the cached seconds, and size is the sum of cached download and
     * upload. The argument order differs between AP lines and wired lines.
     */
    private void logDisconnected(RealTimeClient cacheClient) {
        // 下线记录
        if (DeviceTypeEnum.AP.matchesType(cacheClient.getConnectDevType())) {
            OmadaLogger.log(cacheClient.getSite(), LogEnum.W_C_DISCONN, new String[]{
                    cacheClient.getMac(), cacheClient.getSsid(), cacheClient.getApMac(),
                    FormatUtils.formatDuration(cacheClient.getDuration()),
                    FormatUtils.formatSize(cacheClient.getDownload() + cacheClient.getUpload())});
        } else if (DeviceTypeEnum.SWITCH.matchesType(cacheClient.getConnectDevType())) {
            OmadaLogger.log(cacheClient.getSite(), LogEnum.L_C_DISCONN, new String[]{
                    cacheClient.getMac(), cacheClient.getNetworkName(), DeviceTypeEnum.SWITCH.getType(),
                    cacheClient.getSwitchMac(),
                    FormatUtils.formatDuration(cacheClient.getDuration()),
                    FormatUtils.formatSize(cacheClient.getDownload() + cacheClient.getUpload())});
        } else {
            OmadaLogger.log(cacheClient.getSite(), LogEnum.L_C_DISCONN, new String[]{
                    cacheClient.getMac(), cacheClient.getNetworkName(), DeviceTypeEnum.GATEWAY.getType(),
                    cacheClient.getGatewayMac(),
                    FormatUtils.formatDuration(cacheClient.getDuration()),
                    FormatUtils.formatSize(cacheClient.getDownload() + cacheClient.getUpload())});
        }
    }

    /**
     * Besides the cache entry, the MAC's history rows in the site are deleted, so a client unknown
     * to cache and table starts with no history.
     */
    private void removeClientCache(String site, String mac) {
        RealTimeClientCache.removeClient(site, mac);
        clientHistoryRepoService.deleteBySiteAndMac(site, mac);
    }

    private void updateOnDisconnect(ClientDO client, RealTimeClient cacheClient) {
        // Totals are added to the row in every case, even for an entry already flagged
        // disconnected; only the history archive is skipped for such an entry.
        accumulateTraffic(client, cacheClient);
        // 已下线的连接不再写历史记录
        if (!cacheClient.getDisconnected()) {
            clientHistoryMtrService.archiveRealTimeClient(cacheClient);
        }
    }

    /**
     * 当终端超过300秒没有上报时，将其标记下线
     */
    private void handleCacheTimeoutClients() {
        // Each site's map is swept in place through live iterators; removing through this site
        // iterator drops a whole site's map.
        Iterator<Map.Entry<String, Queryable<String, RealTimeClient>>> iterator = RealTimeClientCache.iterateSites();
        while (iterator.hasNext()) {
            Map.Entry<String, Queryable<String, RealTimeClient>> entry = iterator.next();
            Queryable<String, RealTimeClient> cacheMap = entry.getValue();
            String site = entry.getKey();
            log.debug("Going to handleCacheTimeoutClients of site {}", site);
            handleSiteTimeoutClients(site, cacheMap);

            // A site's map is dropped only when the sweep left it empty and the site no longer
            // exists.
            if (cacheMap.isEmpty() && siteRepository.findByKey(entry.getKey()) == null) {
                log.info("Site {} not exist, delete cache clients", entry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * Walks one site's entries with a removing iterator, examining each entry under its own client
     * lock. Entries that are connected and recent are left untouched.
     */
    private void handleSiteTimeoutClients(String site, Queryable<String, RealTimeClient> cacheMap) {
        Iterator<Map.Entry<String, RealTimeClient>> iterationClient = cacheMap.entrySet().iterator();
        while (iterationClient.hasNext()) {
            Map.Entry<String, RealTimeClient> entry = iterationClient.next();
            String mac = entry.getKey();
            Lock lock = ClientLockManager.getLock(mac);
            lock.lock();
            try {
                RealTimeClient cacheClient = entry.getValue();
                // Null entries are removed so that later passes do not trip on them.
                if (cacheClient == null) {
                    log.warn("cacheRealTimeClient is null for {}", mac);
                    iterationClient.remove();
                }
                // 已下线的客户端超过30秒后从缓存移除
                else if (Boolean.TRUE.equals(cacheClient.getDisconnected())) {
                    // 3 * 10000 ms is 30 s. A disconnected entry stays that long after its
                    // last-seen time, which blocks reports for the same MAC until it is removed.
                    if (TimeUtils.isExpiredMsLong(cacheClient.getLastSeen(), 3 * 10000)) {
                        iterationClient.remove();
                    }
                    // 客户端上线后，若长时间没有上报，将被下线处理
                } else if (TimeUtils.isExpiredMsLong(cacheClient.getLastSeen(), 300000)) {
                    // Connected entries whose last-seen is 300,000 ms old by isExpiredMsLong are
                    // ended through disconnectClient, which adds their totals and archives
                    // history, and are then removed. Unlike markClientOffline, no flagged entry is
                    // kept behind.
                    ClientDO clientDO = clientRepository.findByMacAndSite(mac, site);
                    if (clientDO != null) {
                        log.debug("Going to handle client {} Online2Offline of site {}", mac, site);
                        // 更新状态
                        disconnectClient(clientDO, cacheClient);
                        // 从缓存移除
                        iterationClient.remove();
                    } else {
                        log.warn("client {} not exist", mac);
                        iterationClient.remove();
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 创建一个新的实时客户端, 此时身份已为在线
     */
    private RealTimeClient createRealTimeClient(InformedClient informedClient) {
        // First-seen is fixed here from the report and is never changed by fillRealTimeClient, so
        // the entry's duration grows from this start.
        RealTimeClient rtClient = new RealTimeClient();
        rtClient.setMac(informedClient.getMac());
        rtClient.setLastSeen(informedClient.getLastSeen());
        rtClient.setFirstSeen(informedClient.getFirstSeen());
        rtClient.setTraffic(createClientTraffic(informedClient));
        // Counters start at zero; fillRealTimeClient and updateClientTraffic set them from the
        // report later in the same call.
        rtClient.setDownload(0L);
        rtClient.setDownPacket(0L);
        rtClient.setUpload(0L);
        rtClient.setUpPacket(0L);
        // The VID comes from the stored client row, or is null for a client that has never been
        // saved.
        rtClient.setVid(initClientVid(informedClient.getSite(), informedClient.getMac()));
        rtClient.setDisconnected(false);
        return rtClient;
    }

    private Integer initClientVid(String site, String mac) {
        ClientDO clientDO = clientRepoService.findByMacAndSite(mac, site);
        if (clientDO == null) {
            log.debug("Can not find client with site {} mac {} when initRealTimeClientVid", site, mac);
            return null;
        }

        return clientDO.getVid();
    }

    private RealTimeClientTraffic createClientTraffic(InformedClient informedClient) {
        // Wireless traffic is seeded from the client's auth records matched by SSID and by VID,
        // with duplicates removed. If the AP, the SSID or the records are missing, it starts
        // empty.
        if (informedClient.getWireless()) {
            List<AuthRecordDO> authRecords = new ArrayList<>(32);
            // The AP row is looked up by MAC and AP type so that the SSID's wlanId can be resolved
            // for the wireless auth lookup.
            ApDO associateApDO = apRepository.findByMacAndType(informedClient.getApMac(), DeviceTypeEnum.AP.getType());
            if (associateApDO == null) {
                return new RealTimeClientTraffic();
            }
            SsidDO associateSsidDO = ssidRepoService.getSsidByAp(informedClient.getSsid(), associateApDO);
            if (associateSsidDO == null) {
                return new RealTimeClientTraffic();
            }

            List<AuthRecordDO> authSsidList = authRecordRepoService.findWirelessRecords(informedClient.getMac(),
                    informedClient.getSite(), informedClient.getSsid(), associateSsidDO.getWlanId());

            if (!CollectionUtils.isEmpty(authSsidList)) {
                authRecords.addAll(authSsidList);
            }

            List<AuthRecordDO> authVidList = authRecordRepoService.findWiredRecords(informedClient.getMac(),
                    informedClient.getSite(), informedClient.getVid());
            if (!CollectionUtils.isEmpty(authVidList)) {
                authRecords.addAll(authVidList);
            }

            if (CollectionUtils.isEmpty(authRecords)) {
                return new RealTimeClientTraffic();
            }

            // distinct relies on AuthRecordDO equality, so a record found by both lookups is
            // seeded only once when its equals treats the two results as equal.
            List<AuthRecordDO> distinctAuthRecord = authRecords.stream().distinct().collect(Collectors.toList());
            RealTimeClientTraffic clientTraffic = new RealTimeClientTraffic();
            for (AuthRecordDO authRecordDO : distinctAuthRecord) {
                // Each record seeds its stored download and upload totals under its own id.
                clientTraffic.setAuthed(authRecordDO.getId(), authRecordDO.getTotalDownload(), authRecordDO.getTotalUpload());
            }
            return clientTraffic;
        } else {
            // Wired traffic is seeded from every wired record for the MAC, site and VID, without
            // the de-duplication step used above.
            List<AuthRecordDO> authRecords = authRecordRepoService.findWiredRecords(informedClient.getMac(),
                    informedClient.getSite(), informedClient.getVid());
            if (CollectionUtils.isEmpty(authRecords)) {
                return new RealTimeClientTraffic();
            }
            RealTimeClientTraffic clientTraffic = new RealTimeClientTraffic();
            for (AuthRecordDO authRecordDO : authRecords) {
                clientTraffic.setAuthed(authRecordDO.getId(), authRecordDO.getTotalDownload(), authRecordDO.getTotalUpload());
            }
            return clientTraffic;
        }
    }

    /**
     * The first parameter is used only in the log line. Each client is handled and removed under
     * its own lock, one at a time.
     */
    private void disconnectClients(String apMac, List<RealTimeClient> cacheClients) {
        for (RealTimeClient cacheClient : cacheClients) {
            log.debug("Disconnecting client {} of device {}", cacheClient.getMac(), apMac);
            Lock lock = ClientLockManager.getLock(cacheClient.getMac());
            lock.lock();
            try {
                // The cache entry is removed whether or not a client row exists. The per-client
                // lock keeps each removal atomic with respect to reports.
                ClientDO clientDO = clientRepoService.findByMacAndSite(cacheClient.getMac(), cacheClient.getSite());
                if (clientDO == null) {
                    log.warn("client {} not exist", cacheClient.getMac());
                    RealTimeClientCache.removeClient(cacheClient.getSite(), cacheClient.getMac());
                } else {
                    log.debug("Change client {} status to disconnected", clientDO.getMac());
                    disconnectClient(clientDO, cacheClient);
                    RealTimeClientCache.removeClient(cacheClient.getSite(), cacheClient.getMac());
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 计算客户端的Portal认证状态
     *
     * @param deviceDO : 设备实体
     * @return Portal 认证状态
     */
    private PortalAuthStatus resolvePortalStatus(RealTimeClient realTimeClient, DeviceDO deviceDO) {
        String site = realTimeClient.getSite();
        String ssid = realTimeClient.getSsid();
        String wlanId = realTimeClient.getWlanId();
        String clientMac = realTimeClient.getMac();
        Integer clientVid = realTimeClient.getVid();
        String clientIp = realTimeClient.getIp();
        boolean isSitePortalEnabled;
        // The order of checks is: portal enabled, portal required, then an existing auth record,
        // then a wired auth result (AP only), then free authentication. Anything left over is
        // unauthorized.
        if (DeviceTypeEnum.AP.matchesType(deviceDO.getType())) { //AP下
            // An AP client needs a portal only when the SSID has a portal setting on this AP; the
            // SSID then found supplies the entry's wireless portal id.
            ApDO apDO = (ApDO) deviceDO;
            isSitePortalEnabled = Boolean.TRUE.equals(portalSettingRepoService.hasPortalSettingBySsid(site, apDO.getMac(), ssid));
            if (!isSitePortalEnabled) {
                return PortalAuthStatus.NOT_REQUIRED;
            } else {
                SsidDO ssidDO = ssidRepoService.getSsidByAp(ssid, apDO);
                if (ssidDO == null) {
                    log.warn("Client SSID [{}] (connecting device: [{}]) does not exist.", ssid, deviceDO.getMac());
                    return PortalAuthStatus.NOT_REQUIRED;
                }

                if (!isPortalRequired(site, clientMac, ssidDO)) {
                    return PortalAuthStatus.NOT_REQUIRED;
                }

                // The portal id is set only when a portal applies; a NOT_REQUIRED return leaves
                // any earlier id on the entry, whereas the batch path clears it.
                realTimeClient.setWirelessPortalId(ssidDO.getPortalId());
            }
        } else { // SW/GW下
            // A wired client is first checked through ClientSyncCache for the portal id of its
            // VID's LAN. The LAN itself must then have portal enabled, and the site must have a
            // gateway.
            String portalId = lanNetworkRepoService.getPortalId(site, clientVid);
            isSitePortalEnabled = Boolean.TRUE.equals(ClientSyncCache.isPortalEnabled(site, portalId));
            if (!isSitePortalEnabled) {
                return PortalAuthStatus.NOT_REQUIRED;
            }

            LanNetworkDO lanNetworkDO = lanNetworkRepoService.getByVlan(site, clientVid);
            if (lanNetworkDO == null) {
                return PortalAuthStatus.NOT_REQUIRED;
            }

            // The gateway check is queried afresh on each call, while the batch path passes it in
            // once.
            boolean existGatewayInSite = deviceRepository.existGatewayInSite(site);
            boolean isPortalEnabled = Boolean.TRUE.equals(lanNetworkDO.getPortalEnable()) && existGatewayInSite;
            if (isPortalEnabled) {
                realTimeClient.setWiredPortalId(lanNetworkDO.getPortalId());
            } else {
                return PortalAuthStatus.NOT_REQUIRED;
            }
        }

        AuthRecordDO authRecordDO = authRecordRepoService.findAuthRecordByDevice(deviceDO, site, clientMac, ssid, clientVid);
        if (authRecordDO != null) {
            return PortalAuthStatus.AUTHORIZED;
        }

        if (DeviceTypeEnum.AP.matchesType(deviceDO.getType())) {
            // Only AP clients reuse a wired result, keyed by site and MAC. The result's VID and
            // the current SSID and wlanId are written onto the record.
            WiredAuthResInfoDTO resInfoDTO = WiredAuthResInfoCache.findAuthResult(site, clientMac);
            if (resInfoDTO != null) {
                // A cached wired auth result is saved as an auth record, so later lookups find it
                // as a record.
                authRecordRepoService.updateWirelessInfo(site, clientMac, resInfoDTO.getVid(), ssid, wlanId);
                return PortalAuthStatus.AUTHORIZED;
            }
        }
        // Free auth is checked with the entry's IP, which is null when the report carried no
        // usable address.
        boolean isFreeAuthClient = freeAuthPolicyRepoService.isClientFreeAuth(site, clientIp, clientMac);
        PortalAccessControlPO accessControl = siteSettingRepoService.getPortalAccessControl(site);
        boolean globalFreeAuthEnable = Boolean.TRUE.equals(accessControl.getFreeAuthClientEnable());
        // Free authentication needs both the client to match a free-auth policy and the site-wide
        // switch to be on.
        if (isFreeAuthClient && globalFreeAuthEnable) {
            return PortalAuthStatus.FREE_AUTH;
        }
        return PortalAuthStatus.UNAUTHORIZED;
    }

    /**
     * 计算客户端的Portal认证状态, 批量刷新时使用, 复用SSID与LAN网络的查询结果
     *
     * @param realTimeClient : 实时Client信息
     * @param deviceDO       : 设备实体
     * @param ssidMap        : 按wlanId和SSID名缓存的SSID
     * @return Portal 认证状态
     */
    private PortalAuthStatus resolvePortalStatusCached(RealTimeClient realTimeClient, DeviceDO deviceDO, Map<String, Map<String, SsidDO>> ssidMap, Map<Integer, LanNetworkDO> lanCache, boolean isGatewayInSite) {
        String clientMac = realTimeClient.getMac();
        String clientIp = realTimeClient.getIp();
        String ssid = realTimeClient.getSsid();
        String wlanId = realTimeClient.getWlanId();
        Integer clientVid = realTimeClient.getVid();
        String site = realTimeClient.getSite();
        // Wired clients are checked by LAN VID here, while the single-client path looks up the
        // portal id by VID first.
        boolean isSitePortalEnabled = realTimeClient.isWireless() ? portalSettingRepoService.hasPortalSettingBySsid(site, realTimeClient.getApMac(), realTimeClient.getSsid()) : portalSettingRepoService.hasPortalSettingByVlan(site, realTimeClient.getVid());
        if (!Boolean.TRUE.equals(isSitePortalEnabled)) {
            return PortalAuthStatus.NOT_REQUIRED;
        }

        // The branch here goes by the device row's type, while the portal check above went by the
        // entry's wireless flag.
        if (DeviceTypeEnum.AP.matchesType(deviceDO.getType())) {
            // SSIDs are memoized per wlanId and then per name for the batch. Null results are not
            // stored, so they are looked up again.
            Map<String, SsidDO> ssidName2ObjMap = ssidMap.computeIfAbsent(wlanId, k -> new HashMap<>());
            // The SSID map is keyed by the entry's wlanId and then its SSID name, so two APs
            // sharing both reuse the first AP's lookup within the batch.
            SsidDO ssidDO = ssidName2ObjMap.computeIfAbsent(ssid, k -> ssidRepoService.getSsidByAp(ssid, (ApDO) deviceDO));
            if (ssidDO == null) {
                log.warn("Client SSID [{}] (connecting device: [{}]) does not exist.", ssid, deviceDO.getMac());
                return PortalAuthStatus.NOT_REQUIRED;
            }
            if (!isPortalRequired(site, clientMac, ssidDO)) {
                // The batch path clears the stored portal id when no portal applies, so an entry
                // does not keep a stale id between refreshes.
                realTimeClient.setWirelessPortalId(null);
                return PortalAuthStatus.NOT_REQUIRED;
            }
            realTimeClient.setWirelessPortalId(ssidDO.getPortalId());
        } else {
            // LANs are memoized by VID. A null VID is a valid HashMap key and is looked up like
            // any other.
            LanNetworkDO lanNetworkDO = lanCache.computeIfAbsent(clientVid, k -> lanNetworkRepoService.getByVlan(site, clientVid));
            if (lanNetworkDO == null) {
                return PortalAuthStatus.NOT_REQUIRED;
            }

            boolean isPortalEnabled = Boolean.TRUE.equals(lanNetworkDO.getPortalEnable()) && isGatewayInSite;
            if (!isPortalEnabled) {
                realTimeClient.setWiredPortalId(null);
                return PortalAuthStatus.NOT_REQUIRED;
            } else {
                realTimeClient.setWiredPortalId(lanNetworkDO.getPortalId());
            }
        }

        AuthRecordDO authRecordDO = authRecordRepoService.findAuthRecordByDevice(deviceDO, site, clientMac, ssid, clientVid);
        if (authRecordDO != null) {
            return PortalAuthStatus.AUTHORIZED;
        }

        if (DeviceTypeEnum.AP.matchesType(deviceDO.getType())) {
            WiredAuthResInfoDTO resInfoDTO = WiredAuthResInfoCache.findAuthResult(site, clientMac);
            if (resInfoDTO != null) {
                authRecordRepoService.updateWirelessInfo(site, clientMac, resInfoDTO.getVid(), ssid, wlanId);
                return PortalAuthStatus.AUTHORIZED;
            }
        }
        boolean freeAuthClient = freeAuthPolicyRepoService.isClientFreeAuth(site, clientIp, clientMac);
        PortalAccessControlPO accessControl = siteSettingRepoService.getPortalAccessControl(site);
        boolean globalFreeAuthEnable = Boolean.TRUE.equals(accessControl.getFreeAuthClientEnable());
        if (freeAuthClient && globalFreeAuthEnable) {
            return PortalAuthStatus.FREE_AUTH;
        }
        return PortalAuthStatus.UNAUTHORIZED;
    }

    /**
     * The SSID's own portal flag wins. Otherwise a gateway must exist, and then either the LAN of
     * the SSID's VLAN has portal enabled or, without an SSID VLAN, a wired result is cached for
     * the MAC in either cache.
     */
    private boolean isPortalRequired(String site, String clientMac, SsidDO ssidDO) {
        // SSID单独启用Portal
        if (Boolean.TRUE.equals(ssidDO.getPortalEnable())) {
            return true;
        }

        // This gateway query is repeated on every call, including calls from the batch path.
        boolean isGatewayInSite = deviceRepository.existGatewayInSite(site);
        if (!isGatewayInSite) {
            return false;
        }

        // SSID关联的VLAN启用Portal
        if (Boolean.TRUE.equals(ssidDO.getVlanEnable())) {
            // This unboxes the VLAN id and is only reached when VLAN is enabled on the SSID.
            int vlanId = ssidDO.getVlanId();
            LanNetworkDO lanNetworkDO = lanNetworkRepoService.getByVlan(site, vlanId);
            return (lanNetworkDO != null) ? Boolean.TRUE.equals(lanNetworkDO.getPortalEnable()) : false;
        } else {
            // 存在有线认证结果
            WiredAuthResInfoDTO resInfoDTO = WiredAuthResInfoCache.findAuthResult(site, clientMac);
            WiredAuthResInfoDTO resInfoDTO2 = WiredAuthCache.get(site, clientMac);
            return (resInfoDTO != null) || (resInfoDTO2 != null);
        }
    }

    public void setClientRepoService(ClientRepoService clientRepoService) {
        this.clientRepoService = clientRepoService;
    }

    public void setClientHistoryRepoService(ClientHistoryRepoService clientHistoryRepoService) {
        this.clientHistoryRepoService = clientHistoryRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setPortalSettingRepoService(PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setFreeAuthPolicyRepoService(FreeAuthPolicyRepoService freeAuthPolicyRepoService) {
        this.freeAuthPolicyRepoService = freeAuthPolicyRepoService;
    }

    public void setAuthMtrService(AuthMtrService authMtrService) {
        this.authMtrService = authMtrService;
    }

    public void setClientHistoryMtrService(ClientHistoryMtrService clientHistoryMtrService) {
        this.clientHistoryMtrService = clientHistoryMtrService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setOsgMtrService(OsgMtrService osgMtrService) {
        this.osgMtrService = osgMtrService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }
}
