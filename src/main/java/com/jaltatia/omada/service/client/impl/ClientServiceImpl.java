/*
 * Implements the controller's client operations: block, unblock, reconnect, authorize, unauthorize
 * and forget a client, change its fixed IP or rate limit, and build dashboard and topology views
 * from the live client cache. Writes go to the client repositories and the in-memory caches, and
 * the change is then pushed to the site's devices as AP, switch or gateway setting messages.
 * Block, unblock, reconnect, authorize, unauthorize and forget run their work inside
 * withClientLock. Block, unblock, authorize and unauthorize also pass that work through
 * siteWriteLocked. The dashboard and topology views read RealTimeClientCache without taking either
 * lock, and syncClientStatus hands its refresh to a shared background pool keyed by portal.
 */
package com.jaltatia.omada.service.client.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.cache.query.Queryable;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.Dot1xStatusConstant;
import com.jaltatia.omada.common.constant.portal.PortalAuthStatus;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.ValidationUtil;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.net.LocalAddressFinder;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateConfig;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientRateLimit;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBinding;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientIpBindingEntry;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperation;
import com.jaltatia.omada.device.message.manage.config.osg.client.OsgClientOperationEntry;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperation;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswClientOperationEntry;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswLagStatusDTO;
import com.jaltatia.omada.device.monitor.cache.inform.osw.OswPortStatusDTO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientInfoDTO;
import com.jaltatia.omada.device.monitor.client.bo.EapClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.SwitchClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.WiredAuthResInfoDTO;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.WiredAuthCache;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.client.cache.ClientSyncCache;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OswSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.osg.OsgSiteSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;
import com.jaltatia.omada.device.monitor.topology.dto.OswPortDTO;
import com.jaltatia.omada.device.monitor.topology.dto.TopoClientDTO;
import com.jaltatia.omada.domain.entity.omada.client.ClientDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientIpSettingDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.ClientRateLimitSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.RateLimitPO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpSettingsDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.lock.ClientLockManager;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.data.ClientHistoryRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientRepository;
import com.jaltatia.omada.domain.repository.omada.client.ClientSettingCache;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.client.ClientRepoService;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;
import com.jaltatia.omada.manager.repository.site.LanNetworkRepoService;
import com.jaltatia.omada.manager.repository.site.PortalSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.client.dto.PortalCheckDTO;
import com.jaltatia.omada.service.device.osw.vo.OswStatInfoVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientsSsidDistributionVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Extends LockWrapperService to get siteWriteLocked. Apart from injected collaborators it keeps no
 * instance state between calls. The only shared mutable state of its own is the static pool and
 * task map in ExecutorHolder.
 */
@Slf4j
@KeepClassNameAndSetter
public class ClientServiceImpl extends LockWrapperService implements ClientService {


    @Autowired
    private ClientRepository clientRepository;

    @Autowired
    private DeviceRepository deviceRepository;

    @Autowired
    private ClientHistoryRepository clientHistoryRepository;

    @Autowired
    private AuthRecordRepository authRecordRepository;

    private ClientRepoService clientRepoService;

    private ClientMtrService clientMtrService;

    private ApSetMsgService apSetMsgService;

    private OswSetMsgService oswSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private PortalSettingRepoService portalSettingRepoService;

    private SsidRepoService ssidRepoService;

    private AuthRecordRepoService authRecordRepoService;

    private AuthService authService;

    private LanNetworkRepoService lanNetworkRepoService;

    private OsgRepoService osgRepoService;

    private SiteSettingEncoder siteSettingEncoder;

    /**
     * Blocks a client in a site and pushes the block to every device kind. A null argument gives
     * PARAM_ERROR, and a site with no record of the client gives CLIENT_NOT_EXIST. A client that
     * is already blocked returns SUCCESS at once with nothing sent. A client that is the
     * controller host, or the requesting user's own client, gives PARAM_ERROR. Once the site holds
     * 500 blocked clients, the call returns the block-limit error.
     */
    @Override
    public OperationResponse blockClient(String mac, String siteId) {
        if (Objects.isNull(mac) || Objects.isNull(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        // Read once on the calling thread, before the supplier is built. The lambda then compares
        // against this captured value.
        String gatewayIp = ControllerMode.getCurrentUserIp();
        Supplier<OperationResponse> result = withClientLock(mac, () -> {
            ClientDO clientDO = clientRepoService.findByMacAndSite(mac, siteId);
            if (clientDO == null) {
                log.warn("Client {} not exist in site {}", mac, siteId);
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            if (Boolean.TRUE.equals(clientDO.getBlock())) {
                log.debug("Client {} already blocked", clientDO.getName());
                return OperationResponse.SUCCESS;
            }
            RealTimeClient rto;
            // rto is assigned only when the MAC is not among the local host addresses. If it is,
            // the method returns before rto is read, which is why the later null check on rto is
            // valid. The IP comparison also needs a non-empty gatewayIp, so when there is no
            // current user IP, only the host-address test can refuse the call.
            if (LocalAddressFinder.getHostAddresses().contains(mac)
                    || (rto = RealTimeClientCache.getClient(siteId, mac)) != null && !StringUtil.isEmpty(gatewayIp)
                    && Objects.equals(rto.getIp(), gatewayIp)) {
                return OperationResponse.PARAM_ERROR;
            }
            // The cap counts blocked records before this one is set. With 499 already blocked, the
            // call succeeds; the next call sees 500 and is refused.
            long blockCount = clientRepository.countBySiteAndBlock(siteId, true);
            if (blockCount >= 500) {
                return new OperationResponse(ErrorCode.REACHED_THE_MAXIUM_NUMBER_OF_BLOCK_CLIENTS);
            }
            clientDO.setBlock(true);
            // The live VLAN id is copied onto the record before syncBlockToDevices runs, because
            // that method puts client.getVid() into the switch message. A client missing from the
            // live cache keeps whatever vid it had stored.
            if (rto != null) {
                clientDO.setVid(rto.getVid());
            }
            // The device messages go out before the record is handed to
            // clientMtrService.updateClient and before ClientSettingCache marks the MAC as
            // blocked.
            syncBlockToDevices(clientDO);
            clientMtrService.updateClient(clientDO, siteId);
            ClientSettingCache.cacheBlocked(siteId, mac);
            OmadaLogger.log(siteId, LogEnum.C_BLOCK,
                    new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp(), mac});
            return OperationResponse.SUCCESS;
        });
        return (OperationResponse) siteWriteLocked(siteId, result).get();
    }

    /**
     * Mirrors blockClient without the self-block guard and without the cap. An unknown client
     * gives CLIENT_NOT_EXIST, and a client whose block flag is false or null returns SUCCESS with
     * nothing sent.
     */
    @Override
    public OperationResponse unblockClient(String mac, String siteId) {
        if (Objects.isNull(mac) || Objects.isNull(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        Supplier<OperationResponse> result = withClientLock(mac, () -> {
            ClientDO clientDO = clientRepoService.findByMacAndSite(mac, siteId);
            if (clientDO == null) {
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            if (!Boolean.TRUE.equals(clientDO.getBlock())) {
                // already unblocked
                return OperationResponse.SUCCESS;
            }
            // Unlike blockClient, the record is saved through clientRepository before the devices
            // are told. The MAC is then dropped from the blocked set in ClientSettingCache.
            clientDO.setBlock(false);
            clientRepository.save(clientDO);
            syncBlockToDevices(clientDO);
            ClientSettingCache.unblock(siteId, mac);
            OmadaLogger.log(siteId, LogEnum.C_UNBLOCK,
                    new String[]{ControllerMode.getCurrentUserName(), ControllerMode.getCurrentUserIp(), mac});
            return OperationResponse.SUCCESS;
        });
        return (OperationResponse) siteWriteLocked(siteId, result).get();
    }

    /**
     * Forces a reconnect by marking the client offline in the monitor and then calling
     * kickEapClient. The work runs under the client lock only, with no site lock, and get() runs
     * the wrapped supplier directly. No message is sent to switches or the gateway.
     */
    @Override
    public OperationResponse reconnectClient(String mac, String siteId) {
        if (Objects.isNull(mac) || Objects.isNull(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        Supplier<OperationResponse> result = withClientLock(mac, () -> {
            ClientDO clientDO = clientRepoService.findByMacAndSite(mac, siteId);
            if (clientDO == null) {
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            clientMtrService.markClientOffline(siteId, clientDO.getMac());
            kickEapClient(clientDO);
            return OperationResponse.SUCCESS;
        });
        return (OperationResponse) result.get();
    }

    /**
     * Grants a client access from the controller side. The client must have a stored record and be
     * live in RealTimeClientCache; a connect device type that DeviceTypeEnum.fromType cannot map
     * is reported as offline. A wired client that is pending 802.1X gets a switch operation first.
     * A portal authorization is sent only when checkPortal finds one still needed. The live entry
     * is then marked authorized and written back to the cache.
     */
    @Override
    public OperationResponse authorizeClient(String mac, String siteId) {
        if (Objects.isNull(mac) || Objects.isNull(siteId)) {
            return OperationResponse.PARAM_ERROR;
        }
        Supplier<OperationResponse> forceAuth = () -> {
            if (clientRepository.findByMacAndSite(mac, siteId) == null) {
                log.debug("Force Auth Client {} does not exist.", mac);
                return new OperationResponse(ErrorCode.FORCE_AUTH_CLIENT_NOT_EXIST);
            }
            RealTimeClient realTimeClient = RealTimeClientCache.getClient(siteId, mac);
            if (realTimeClient == null) {
                log.warn("Client {} of site {} is offline, cannot authorize.", mac, siteId);
                return new OperationResponse(ErrorCode.AUTH_CLIENT_OFFLINE);
            }
            DeviceDO device;
            String gatewayMac;
            // The connected device type decides which MAC names the upstream device. For an AP or
            // switch client, that device record is looked up and the gateway MAC comes from the
            // site's gateway record, or is null when the site has none. Any other type uses the
            // live gateway MAC for both the device lookup and gatewayMac.
            DeviceTypeEnum type = DeviceTypeEnum.fromType(realTimeClient.getConnectDevType());
            if (type == null) {
                return new OperationResponse(ErrorCode.AUTH_CLIENT_OFFLINE);
            }
            boolean isWireless = realTimeClient.isWireless();
            if (type == DeviceTypeEnum.AP) {
                device = deviceRepository.findByMac(realTimeClient.getApMac());
                GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
                gatewayMac = gatewayDO != null ? gatewayDO.getMac() : null;
            } else if (type == DeviceTypeEnum.SWITCH) {
                device = deviceRepository.findByMac(realTimeClient.getSwitchMac());
                GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
                gatewayMac = gatewayDO != null ? gatewayDO.getMac() : null;
            } else {
                device = deviceRepository.findByMac(realTimeClient.getGatewayMac());
                gatewayMac = realTimeClient.getGatewayMac();
            }
            // determine force auth by dot1x first
            boolean shouldForce = isDot1xRequired(realTimeClient);
            // The portal check runs before any message is sent. It therefore sees the auth records
            // and WiredAuthCache as they were on entry.
            PortalCheckDTO portalCheck = checkPortal(realTimeClient, device);
            OperationResponse response = OperationResponse.SUCCESS;
            if (shouldForce) {
                // The dot1x status is set to Passed before the response is checked.
                // sendSwitchClientOperation returns SUCCESS on both of its paths.
                response = sendSwitchClientOperation(realTimeClient, 4);
                realTimeClient.setDot1xStatus(Dot1xStatusConstant.Passed.value);
                if (!response.success()) {
                    return response;
                }
            }
            // When no portal step is needed, response keeps the value from the dot1x step or the
            // initial SUCCESS, so a client that needs neither step is still marked authorized.
            // Wireless clients are authorized with the SSID, radio, WLAN, AP MAC and the
            // PortalCheckDTO. Wired clients are authorized by VLAN id and gatewayMac, which can be
            // null for an AP or switch client in a site without a gateway.
            if (portalCheck.isPortalNeeded()) {
                if (isWireless) {
                    response = authService.authorizeWithCheck(siteId, mac, realTimeClient.getSsid(),
                            realTimeClient.getRadioId(), realTimeClient.getWlanId(),
                            realTimeClient.getApMac(), portalCheck);
                } else {
                    response = authService.authorizeByDevice(siteId, mac,
                            realTimeClient.getVid(), gatewayMac);
                }
            }
            if (!response.success()) {
                return response;
            }
            // These fields are changed on the object read from the cache, and putClient stores it
            // back under the same site and MAC.
            realTimeClient.setAuthed(true);
            realTimeClient.setAuthStatus(PortalAuthStatus.AUTHORIZED.value);
            RealTimeClientCache.putClient(siteId, mac, realTimeClient);

            // For a switch client, the flag is raised first and lowered again when
            // requireGatewayTraffic returns false. It therefore ends true only when that call
            // returns true for this MAC.
            if (DeviceTypeEnum.SWITCH.matchesType(realTimeClient.getConnectDevType())) {
                realTimeClient.setUseGatewayTraffic(true);
                if (!clientMtrService.requireGatewayTraffic(Collections.singleton(mac), siteId)) {
                    realTimeClient.setUseGatewayTraffic(false);
                }
            }
            OmadaLogger.log(siteId, LogEnum.C_AUTH_OPT,
                    new String[]{mac, "authorized", ControllerMode.getCurrentUserName(),
                            ControllerMode.getCurrentUserIp()});
            return OperationResponse.SUCCESS;
        };
        // The site lock is taken outside the client lock, the same order as in blockClient and
        // unblockClient.
        return (OperationResponse) siteWriteLocked(siteId, withClientLock(mac, forceAuth)).get();
    }

    /**
     * Revokes a client's authorization. A client with no stored record gives CLIENT_NOT_EXIST. A
     * client that is not live in the cache has every auth record revoked through revokeAllAuth,
     * and that response is returned as it is.
     */
    @Override
    public OperationResponse unauthorizeClient(String mac, String siteId) {
        Supplier<OperationResponse> unAuthRunner = () -> {
            if (clientRepoService.findByMacAndSite(mac, siteId) == null) {
                log.warn("Failed to cancel auth client: [{}], client does not exist.", mac);
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            OperationResponse response;
            RealTimeClient realTimeClient = RealTimeClientCache.getClient(siteId, mac);
            if (realTimeClient == null) {
                log.debug("Client [{}] is not active, invalid all authRecords.", mac);
                return authService.revokeAllAuth(siteId, mac);
            }
            // A live client without portal auth can still hold a passed 802.1X state. In that case
            // a switch operation with code 5 is sent (sendSwitchClientOperation skips wireless
            // clients), the status returns to Pending and the client is marked offline. In every
            // case this branch reports SUCCESS.
            if (!realTimeClient.getAuthed()) {
                log.debug("Client [{}] is not authorized by portal.", mac);
                if (Objects.equals(Dot1xStatusConstant.Passed.value, realTimeClient.getDot1xStatus())) {
                    sendSwitchClientOperation(realTimeClient, 5);
                    realTimeClient.setDot1xStatus(Dot1xStatusConstant.Pending.value);
                    clientMtrService.markClientOffline(siteId, mac);
                }
                return OperationResponse.SUCCESS;
            }
            // The revoke call follows the connection type: wireless by SSID and WLAN id, wired by
            // VLAN id. On failure the live entry is left unchanged. On success it is marked
            // unauthorized and offline, and its WiredAuthCache entry is dropped, so checkPortal's
            // last fallback no longer finds it.
            if (Boolean.TRUE.equals(realTimeClient.isWireless())) {
                response = authService.revokeWirelessAuth(siteId, mac, realTimeClient.getSsid(),
                        realTimeClient.getWlanId());
            } else {
                response = authService.revokeWiredAuth(siteId, mac, realTimeClient.getVid());
            }
            if (!response.success()) {
                return response;
            }
            realTimeClient.setAuthed(false);
            realTimeClient.setAuthStatus(PortalAuthStatus.UNAUTHORIZED.value);
            clientMtrService.markClientOffline(siteId, mac);
            WiredAuthCache.invalidate(siteId, mac);
            OmadaLogger.log(siteId, LogEnum.C_AUTH_OPT,
                    new String[]{mac, "unauthorized", ControllerMode.getCurrentUserName(),
                            ControllerMode.getCurrentUserIp()});
            return OperationResponse.SUCCESS;
        };
        return (OperationResponse) siteWriteLocked(siteId, withClientLock(mac, unAuthRunner)).get();
    }

    /**
     * Lists the live clients of one device for the topology view. The device must be present in
     * RealTimeDeviceCache: an AP or switch entry is cast to its live type, and for any other type,
     * null included, only its presence is checked. A missing device, or a device with no clients,
     * yields an empty list.
     */
    @Override
    public List<TopoClientDTO> getTopoClients(String siteId, String deviceMac,
            DeviceTypeEnum deviceTypeEnum) {
        RealTimeAp rta = null;
        RealTimeSwitch rts = null;
        if (deviceTypeEnum == DeviceTypeEnum.AP) {
            rta = (RealTimeAp) RealTimeDeviceCache.getDevice(deviceMac);
            if (rta == null) {
                log.warn("RealTimeAp of {} is null.", deviceMac);
                return Collections.emptyList();
            }
        } else if (deviceTypeEnum == DeviceTypeEnum.SWITCH) {
            rts = (RealTimeSwitch) RealTimeDeviceCache.getDevice(deviceMac);
            if (rts == null) {
                log.warn("RealTimeSwitch of {} is null.", deviceMac);
                return Collections.emptyList();
            }
        } else if (RealTimeDeviceCache.getDevice(deviceMac) == null) {
            log.warn("RealTimeGateway of {} is null.", deviceMac);
            return Collections.emptyList();
        }
        List<RealTimeClient> clients = RealTimeClientCache.getClientsByDevice(siteId, deviceMac, deviceTypeEnum);
        if (CollectionUtils.isEmpty(clients)) {
            return Collections.emptyList();
        }
        List<TopoClientDTO> dtoList = new ArrayList<>(clients.size());
        for (RealTimeClient client : clients) {
            TopoClientDTO clientDTO = new TopoClientDTO();
            clientDTO.setMac(client.getMac());
            clientDTO.setName(client.getName());
            clientDTO.setType(client.getClientType());
            clientDTO.setWireless(Boolean.TRUE.equals(client.isWireless()));
            clientDTO.setGuest(Boolean.TRUE.equals(client.getGuest()));
            // AP clients get SSID, radio and channel details, and switch clients get port details.
            // Clients of any other device type get neither.
            if (deviceTypeEnum == DeviceTypeEnum.AP) {
                clientDTO.setUpApInfo(buildUpApInfo(rta, client));
            } else if (deviceTypeEnum == DeviceTypeEnum.SWITCH) {
                clientDTO.setUpSwitchInfo(buildUpSwitchInfo(rts, client));
            }
            dtoList.add(clientDTO);
        }
        return dtoList;
    }

    /**
     * Maps each switch port number to the first live client found on it, in the order
     * getClientsByDevice returns them. If two clients sit on port 3, the entry for the first one
     * stays. A switch with no clients yields an empty map.
     */
    @Override
    public Map<Integer, OswStatInfoVO.OswStatDownlinkDTO> getOswDownlinkStats(String siteId,
            String switchMac) {
        List<RealTimeClient> clients = RealTimeClientCache.getClientsByDevice(siteId, switchMac, DeviceTypeEnum.SWITCH);
        if (CollectionUtils.isEmpty(clients)) {
            return Collections.emptyMap();
        }
        Map<Integer, OswStatInfoVO.OswStatDownlinkDTO> downlinkDTOMap = new HashMap<>(32);
        for (RealTimeClient client : clients) {
            if (!downlinkDTOMap.containsKey(client.getPort())) {
                downlinkDTOMap.put(client.getPort(),
                        OswStatInfoVO.OswStatDownlinkDTO.buildClientDownLink(client.getMac(),
                                client.getClientType(), client.getName()));
            }
        }
        return downlinkDTOMap;
    }

    /**
     * Deletes everything kept about a site's clients, without taking any lock. The stored records
     * and history go first, then the gateway-traffic marks, the live cache entries and the setting
     * cache.
     */
    @Override
    public void removeClientSettings(String siteId) {
        clientRepository.deleteBySite(siteId);
        // clear history data
        clientHistoryRepository.deleteBySite(siteId);
        clientMtrService.clearUseGatewayTraffic(siteId);
        RealTimeClientCache.removeSite(siteId);
        ClientSettingCache.removeBySite(siteId);
    }

    /**
     * Validates and applies a client's fixed-address setting and pushes the binding to the site's
     * gateway. modifiedClientMap lets checkIpSetting accept an address still held by another
     * client that is moving in the same change. An unchanged setting returns SUCCESS without
     * saving or sending anything.
     */
    @Override
    public OperationResponse updateClientIpSetting(ClientIpSettingDO ipSetting, ClientDO client,
            Map<String, String> modifiedClientMap) {

        // step 1. check logically
        OperationResponse response = checkIpSetting(client.getSite(), client.getId(), ipSetting,
                modifiedClientMap);
        if (!response.success()) {
            return response;
        }

        // Step 2. a fixed address needs a gateway in the site
        GatewayDO gatewayDo = osgRepoService.getGatewayBySite(client.getSite());
        // Turning the fixed address on needs a gateway in the site. This refusal happens before
        // anything is merged or saved. Turning it off, or keeping it off, passes without a
        // gateway.
        if (Boolean.TRUE.equals(ipSetting.getUseFixedAddr()) && gatewayDo == null) {
            return new OperationResponse(ErrorCode.CLIENT_IP_SETTING_NEED_GATEWAY);
        }
        // Step 3. check whether ip setting is changed
        if (!isIpSettingChanged(ipSetting, client.getIpSetting())) {
            return OperationResponse.SUCCESS;
        }
        // send message
        mergeIpSetting(ipSetting, client);
        ClientDO savedClient = clientRepository.save(client);
        // The binding is built from the saved record and sent whether the fixed address was turned
        // on or off. A null entry from buildClientIpBindingEntry sends nothing, and a site without
        // a gateway only gets the stored change.
        if (gatewayDo != null) {
            OsgClientIpBindingEntry entry = OsgSiteSettingEncoder
                    .buildClientIpBindingEntry(savedClient.getMac(), savedClient.getIpSetting());
            if (entry != null) {
                OsgClientIpBinding osgClientIpBinding = new OsgClientIpBinding();
                osgClientIpBinding.setClientIpBindings(Lists.newArrayList(entry));
                osgSetMsgService
                        .sendOsgSettingDefault(OsgSettingType.GCB_CLIENT_IP_BINDING, osgClientIpBinding, gatewayDo.getMac(), null);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Validates, merges, saves and distributes a client's rate limit. checkRateLimit can refuse
     * the request when the site cap is reached. A null or unchanged setting returns SUCCESS with
     * nothing written.
     */
    @Override
    public OperationResponse updateClientRateLimit(ClientRateLimitSettingDO rateLimit,
            ClientDO client) {
        String siteId = client.getSite();

        // step 1. check if rate limit setting is valid
        OperationResponse response = checkRateLimit(client.getSite(), rateLimit,
                client.getRateLimit());
        if (!response.success()) {
            return response;
        }
        // step 2. check whether rate limitation is changed
        if (!isRateLimitChanged(rateLimit, client.getRateLimit())) {
            // no rate limit change, no need to update
            return OperationResponse.SUCCESS;
        } else {
            // set enable/disable rate limit config
            mergeRateLimit(rateLimit, client);
            ClientDO savedClient = clientRepository.save(client);
            // The AP message is built from the requested setting, while the cache below follows
            // the merged, saved one. An enabled limit is cached; a disabled one removes the cache
            // entry. A null message sends nothing, but the save and cache update still happen.
            ClientRateConfig message = siteSettingEncoder
                    .buildClientRateConfig(siteId, savedClient.getMac(), rateLimit);
            if (message != null) {
                apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_CLIENT_RATE_CONFIG, message);
            }
            // update client rate limit memory cache
            if (Boolean.TRUE.equals(savedClient.getRateLimit().getEnable())) {
                ClientSettingCache.cacheRateLimit(siteId, savedClient.getMac(),
                        savedClient.getRateLimit());
            } else {
                ClientSettingCache.removeRateLimit(siteId, savedClient.getMac());
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Resolves a display name. A live cache entry wins, and its name is returned as it is, even
     * when empty. Otherwise the stored name is used, or the MAC itself when there is no record or
     * StringUtil.isEmpty reports the stored name empty.
     */
    @Override
    public String getClientName(String siteId, String clientMac) {
        RealTimeClient realTimeClient = RealTimeClientCache.getClient(siteId, clientMac);
        if (realTimeClient != null) {
            return realTimeClient.getName();
        }
        ClientDO client = clientRepository.findByMacAndSite(clientMac, siteId);
        if (client == null) {
            // return client MAC when client is null
            return clientMac;
        }
        return StringUtil.isEmpty(client.getName()) ? clientMac : client.getName();
    }

    /**
     * Removes a client for good after undoing its settings on the devices, under the client lock
     * only. The block, fixed-address and rate-limit changes are sent to devices but not saved,
     * since the record is deleted in step 4. The cache entries are cleared even for settings that
     * were never on.
     */
    @Override
    public OperationResponse forgetClient(String siteId, String clientMac) {
        return (OperationResponse) withClientLock(clientMac, () -> {
            ClientDO client = clientRepository.findByMacAndSite(clientMac, siteId);
            if (client == null) {
                return new OperationResponse(ErrorCode.CLIENT_NOT_EXIST);
            }
            // step 1. if client is blocked, unblock it first
            if (Boolean.TRUE.equals(client.getBlock())) {
                client.setBlock(false);
                syncBlockToDevices(client);
            }
            // step 2, disable DHCP reservation if set
            if (client.getIpSetting() != null && Boolean.TRUE.equals(client.getIpSetting().getUseFixedAddr())) {
                // Clearing useFixedAddr in place and sending the binding built from it tells the
                // gateway to drop the reservation. A site without a gateway gets no message.
                client.getIpSetting().setUseFixedAddr(false);
                GatewayDO gatewayDo = osgRepoService.getGatewayBySite(client.getSite());
                if (gatewayDo != null) {
                    OsgClientIpBindingEntry entry = OsgSiteSettingEncoder
                            .buildClientIpBindingEntry(client.getMac(), client.getIpSetting());
                    if (entry != null) {
                        OsgClientIpBinding osgClientIpBinding = new OsgClientIpBinding();
                        osgClientIpBinding.setClientIpBindings(Lists.newArrayList(entry));
                        osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_CLIENT_IP_BINDING, osgClientIpBinding,
                                gatewayDo.getMac(), null);
                    }
                }
            }
            // step 3, disable rate limit
            if (client.getRateLimit() != null && Boolean.TRUE.equals(client.getRateLimit().getEnable())) {
                ClientRateLimitSettingDO rateLimit = client.getRateLimit();
                // The stored setting object is switched off in place, and the message built from
                // it goes to the site's APs. A null message sends nothing.
                rateLimit.setEnable(false);
                ClientRateConfig message = siteSettingEncoder
                        .buildClientRateConfig(siteId, client.getMac(), rateLimit);
                if (message != null) {
                    apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_CLIENT_RATE_CONFIG, message);
                }
            }
            // step 4, delete client
            clientRepository.delete(client);
            clientHistoryRepository.deleteBySiteAndMac(siteId, clientMac);
            RealTimeClientCache.removeClient(siteId, clientMac);
            ClientSettingCache.unblock(siteId, clientMac);
            ClientSettingCache.removeRateLimit(siteId, clientMac);
            return OperationResponse.SUCCESS;
        }).get();
    }

    /**
     * Returns the busiest live clients by total traffic. The comparator negates download plus
     * upload so that larger totals sort first: totals 300 and 100 become keys -300 and -100, and
     * -300 comes first. The query is paged with page(15, 0), and each result is copied into a new
     * ClientInfoDTO by BeanUtil.copyToNewInstance.
     */
    @Override
    public List<ClientInfoDTO> getActiveClients(String siteId) {
        Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);

        return (List<ClientInfoDTO>) rtClients.createQuery(RealTimeClient.class)
                .filterEquals("disconnected", false)
                .sortWith(Comparator
                        .comparingLong(c -> -(c.getTraffic().getTotalDownload() + c.getTraffic().getTotalUpload())))
                .page(15, 0)
                .list().stream()
                .map(c -> (ClientInfoDTO) BeanUtil.copyToNewInstance(c, ClientInfoDTO.class))
                .collect(Collectors.toList());
    }

    /**
     * Follows the same pattern as getActiveClients, but orders connected clients through sortBy on
     * the duration field with false and pages with page(5, 0).
     */
    @Override
    public List<ClientInfoDTO> getClientUptimes(String siteId) {
        Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);

        return rtClients.createQuery(RealTimeClient.class)
                .filterEquals("disconnected", false)
                .sortBy("duration", false)
                .page(5, 0)
                .list().stream()
                .map(c -> (ClientInfoDTO) BeanUtil.copyToNewInstance(c, ClientInfoDTO.class))
                .collect(Collectors.toList());
    }


    /**
     * Counts live clients per AP and per switch for the dashboard. totalClientNum is the size of
     * the whole site cache, disconnected entries included. The per-device counts and the AP and
     * switch totals count only connected clients, so the totals can differ. Clients on any other
     * device type are counted in neither group.
     */
    @Override
    public ClientDistributionDTO getClientDistribution(String siteId) {
        Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);

        String eapMac;
        String switchMac;
        Map<String, EapClientDistributionDTO> eapClientDistributionMap = new HashMap<>();
        Map<String, SwitchClientDistributionDTO> switchClientDistributionMap = new HashMap<>();
        ClientDistributionDTO clientDistribution = new ClientDistributionDTO();
        clientDistribution.setTotalClientNum(rtClients.size());
        // statistical client distributions
        int totalEapNum = 0;
        int totalSwitchNum = 0;
        for (RealTimeClient client : rtClients.values()) {
            if (Boolean.TRUE.equals(client.getDisconnected())) {
                continue;
            }
            if (DeviceTypeEnum.AP.matchesType(client.getConnectDevType())) {
                eapMac = client.getApMac();
                // Each device's name and MAC come from the first client seen on it, because
                // computeIfAbsent builds the entry only once.
                EapClientDistributionDTO dto = eapClientDistributionMap
                        .computeIfAbsent(eapMac, (mac) -> {
                            EapClientDistributionDTO eClientDto = new EapClientDistributionDTO();
                            eClientDto.setMac(client.getApMac());
                            eClientDto.setName(client.getApName());
                            return eClientDto;
                        });
                // Radio 0 is counted in num2g, and every other radio id, null included, in num5g.
                // An AP with one client on radio 0 and two on radio 1 ends with num2g 1, num5g 2
                // and clientNum 3.
                if (Objects.equals(0, client.getRadioId())) {
                    dto.setNum2g(dto.getNum2g() + 1);
                } else {
                    dto.setNum5g(dto.getNum5g() + 1);
                }
                dto.setClientNum(dto.getClientNum() + 1);
                totalEapNum++;
            } else if (DeviceTypeEnum.SWITCH.matchesType(client.getConnectDevType())) {
                switchMac = client.getSwitchMac();
                SwitchClientDistributionDTO dto = switchClientDistributionMap
                        .computeIfAbsent(switchMac, (mac) -> {
                            SwitchClientDistributionDTO sClientDto = new SwitchClientDistributionDTO();
                            sClientDto.setMac(client.getSwitchMac());
                            sClientDto.setName(client.getSwitchName());
                            return sClientDto;
                        });
                dto.setClientNum(dto.getClientNum() + 1);
                totalSwitchNum++;
            }
        }
        // sort EAP/SWITCH distribution by number desc
        List<EapClientDistributionDTO> eapClientDistributions = eapClientDistributionMap.values()
                .stream()
                .sorted(Comparator.comparingInt(it -> -it.getClientNum())).collect(Collectors.toList());
        List<SwitchClientDistributionDTO> switchClientDistributions = switchClientDistributionMap
                .values()
                .stream()
                .sorted(Comparator.comparingInt(it -> -it.getClientNum())).collect(Collectors.toList());
        clientDistribution.setEapClientDistributions(eapClientDistributions);
        clientDistribution.setSwitchClientDistributions(switchClientDistributions);
        clientDistribution.setTotalEapClientNum(totalEapNum);
        clientDistribution.setTotalSwitchClientNum(totalSwitchNum);
        return clientDistribution;
    }

    @Override
    public Set<String> getClientMacs(String clientName, String siteId) {
        // A null name or site returns an empty set without querying the repository.
        if (clientName == null || siteId == null) {
            return Collections.emptySet();
        }
        return clientRepository.searchClientMacsByNameAndSite(clientName, siteId);
    }

    /**
     * Stores the portal's current setting in ClientSyncCache, then schedules a refresh of every
     * client cached for the site. The refresh runs on ExecutorHolder's pool keyed by portalId, so
     * a newer call for the same portal cancels an older refresh that is still running. The key set
     * is copied into a HashSet inside the task, when it runs rather than when it is scheduled.
     */
    @Override
    public void syncClientStatus(String siteId, String portalId) {
        PortalSettingPO setting = portalSettingRepoService.getPortalSetting(siteId, portalId);
        ClientSyncCache.put(portalId, setting);
        ExecutorHolder.submitReplacing(portalId, () -> {
            // refresh client status
            Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);
            clientMtrService.updateClientSet(siteId, portalId, new HashSet<>(rtClients.keySet()));
        });
    }

    /**
     * Counts connected wireless clients per SSID name, split the same way as
     * getClientDistribution: radio 0 into clients2g, every other radio into clients5g. The list
     * comes from HashMap values, so its order is unspecified.
     */
    @Override
    public List<ClientsSsidDistributionVO> getSsidDistribution(String siteId) {
        Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);

        Map<String, ClientsSsidDistributionVO> distributionMap = new HashMap<>();
        for (RealTimeClient client : rtClients.values()) {
            if (Boolean.TRUE.equals(client.getDisconnected())) {
                continue;
            }
            if (!client.isWireless()) {
                continue;
            }
            ClientsSsidDistributionVO distribution = distributionMap.computeIfAbsent(client.getSsid(),
                    (f) -> new ClientsSsidDistributionVO(client.getSsid(), 0, 0));
            if (Objects.equals(0, client.getRadioId())) {
                distribution.setClients2g(distribution.getClients2g() + 1);
            } else {
                distribution.setClients5g(distribution.getClients5g() + 1);
            }
        }
        return distributionMap.values().stream()
                .collect(Collectors.toList());
    }

    @Override
    public Map<Integer, Integer> getRssiDistribution(String siteId) {
        Queryable<String, RealTimeClient> rtClients = RealTimeClientCache.getSiteClients(siteId);

        Map<Integer, Integer> clientNumOfVlan = new HashMap<>();
        for (RealTimeClient client : rtClients.values()) {
            if (Boolean.TRUE.equals(client.getDisconnected())) {
                continue;
            }
            if (!client.isWireless()) {
                continue;
            }
            // computeIfAbsent stores 0 for a new RSSI key and returns it, and the put then stores
            // the incremented value. The first client at -60 leaves -60 mapped to 1, and a second
            // one raises it to 2.
            Integer num = clientNumOfVlan.computeIfAbsent(client.getRssi(), (vlan) -> 0) + 1;
            clientNumOfVlan.put(client.getRssi(), num);
        }
        return clientNumOfVlan;
    }


    /**
     * Re-sends a rate-limit profile to the site's APs. Every client whose stored setting
     * references this profile id is included, whatever its enable flag, with one entry built by
     * buildClientRateLimitFromProfile; null entries are skipped. A null profile, a missing site or
     * id, a site without settings, or no matching client sends nothing.
     */
    @Override
    public void applyRateLimit(RateLimitPO rateLimit) {
        if (rateLimit == null || StringUtil.isEmpty(rateLimit.getSite()) || StringUtil
                .isEmpty(rateLimit.getId())) {
            log.info("Invalid event or rateLimit parameter.");
            return;
        }
        String siteId = rateLimit.getSite();
        Map<String, ClientRateLimitSettingDO> rateLimitSettingMap = clientRepoService.findRateLimitSettingsBySite(siteId);
        if (CollectionUtils.isEmpty(rateLimitSettingMap)) {
            return;
        }
        ClientRateConfig clientRateConfig = new ClientRateConfig();
        clientRateConfig.setAction(1);
        List<ClientRateLimit> clientRateLimit = new ArrayList<>(rateLimitSettingMap.size());
        for (Map.Entry<String, ClientRateLimitSettingDO> entry : rateLimitSettingMap.entrySet()) {
            if (!Objects.equals(entry.getValue().getRateLimitId(), rateLimit.getId())) {
                continue;
            }
            ClientRateLimit e = SiteSettingEncoder.buildClientRateLimitFromProfile(entry.getKey(), rateLimit);
            if (e != null) {
                clientRateLimit.add(e);
            }
        }
        if (CollectionUtils.isEmpty(clientRateLimit)) {
            return;
        }
        clientRateConfig.setClientRateLimit(clientRateLimit);
        apSetMsgService.sendCloneableToSite(siteId, EapSettingType.ECB_CLIENT_RATE_CONFIG, clientRateConfig);
    }

    /**
     * Sends one operation code to the switch a wired client is attached to, carrying the client's
     * MAC, VLAN id and port. Wireless clients are skipped. Both paths return SUCCESS, so callers'
     * failure checks on this result do not trigger.
     */
    private OperationResponse sendSwitchClientOperation(RealTimeClient client, int operation) {
        if (client.isWireless()) {
            // only wired clients need the switch operation
            return OperationResponse.SUCCESS;
        }
        OswClientOperation oswClientOperation = new OswClientOperation();
        OswClientOperationEntry client1 = new OswClientOperationEntry();
        client1.setMac(client.getMac());
        client1.setVid(client.getVid());
        client1.setPort(client.getPort());
        client1.setOpt(operation);
        oswClientOperation.setOpts(Lists.newArrayList(client1));
        oswSetMsgService.sendConfigQuietly(OswSettingType.CLIENT_OPT, oswClientOperation, client.getSwitchMac(), null);
        return OperationResponse.SUCCESS;
    }

    /**
     * Describes the switch port a client is attached to. Port numbers above the physical port
     * count are LAGs: with 24 ports, port 26 is LAG 2 at index 1 of getLagsStatus, and its member
     * ports are listed in ascending order. Port 24 or lower is physical and is read from
     * getPortsStatus at port minus one, so port 5 uses index 4. Duplex and link speed come from
     * whichever status entry applies.
     */
    private TopoClientDTO.UpSwitchInfo buildUpSwitchInfo(RealTimeSwitch rts, RealTimeClient client) {
        int port = client.getPort();
        TopoClientDTO.UpSwitchInfo upSwitchInfo = new TopoClientDTO.UpSwitchInfo();
        int portNum = rts.getDeviceMisc().getPortNum();
        // ports above the physical port count are LAGs
        boolean isLag = (port - portNum) > 0;
        OswPortDTO oswPortDTO;
        if (isLag) {
            Set<Integer> portSet = rts.getLagsStatus().get(port - portNum - 1).getPorts();
            List<Integer> portList = new ArrayList<>(portSet);
            portList.sort(Comparator.comparingInt(p -> p));
            oswPortDTO = new OswPortDTO(port, port - portNum, portList);
        } else {
            oswPortDTO = new OswPortDTO(port, null, null);
        }
        upSwitchInfo.setPort(oswPortDTO);
        if (!isLag) {
            OswPortStatusDTO oswPortStatus = rts.getPortsStatus().get(port - 1);
            upSwitchInfo.setDuplex(oswPortStatus.getDuplex());
            upSwitchInfo.setLinkSpeed(oswPortStatus.getLinkSpeed());
        } else {
            OswLagStatusDTO oswLagStatus = rts.getLagsStatus().get(port - portNum - 1);
            upSwitchInfo.setDuplex(oswLagStatus.getDuplex());
            upSwitchInfo.setLinkSpeed(oswLagStatus.getLinkSpeed());
        }
        return upSwitchInfo;
    }

    /**
     * Reports the client's SSID, radio and channel. Radio 0 reads the channel from getWp2g and any
     * other radio id from getWp5g, each parsed by ValidationUtil.parseChannelNumber.
     */
    private TopoClientDTO.UpApInfo buildUpApInfo(RealTimeAp rta, RealTimeClient client) {
        TopoClientDTO.UpApInfo upApInfo = new TopoClientDTO.UpApInfo();
        upApInfo.setSsid(client.getSsid());
        upApInfo.setRadio(client.getRadioId());
        if (Objects.equals(0, client.getRadioId())) {
            upApInfo.setChannel(ValidationUtil.parseChannelNumber(rta.getWp2g().getActualChannel()));
        } else {
            upApInfo.setChannel(ValidationUtil.parseChannelNumber(rta.getWp5g().getActualChannel()));
        }
        return upApInfo;
    }

    /**
     * merge rate limit setting
     */
    private void mergeRateLimit(ClientRateLimitSettingDO newRateLimit, ClientDO newClient) {
        // Writes the request into the client's existing setting object rather than replacing it,
        // or adopts the request object when the client had no setting. Turning the limit off
        // clears both directions and copies the requested profile id, which may be null. Turning
        // it on with a non-empty profile id stores only the id and leaves the up and down fields
        // as they were. Turning it on without an id applies the custom limits and clears the id.
        ClientRateLimitSettingDO rateLimit = newClient.getRateLimit();
        if (rateLimit == null) {
            newClient.setRateLimit(newRateLimit);
            return;
        }
        if (!Boolean.TRUE.equals(newRateLimit.getEnable())) {
            rateLimit.setEnable(false);
            rateLimit.setRateLimitId(newRateLimit.getRateLimitId());
            rateLimit.setDownEnable(false);
            rateLimit.setDownLimit(null);
            rateLimit.setDownUnit(null);
            rateLimit.setUpEnable(false);
            rateLimit.setUpLimit(null);
            rateLimit.setUpUnit(null);
            return;
        }
        rateLimit.setEnable(true);
        if (!StringUtil.isEmpty(newRateLimit.getRateLimitId())) {
            rateLimit.setRateLimitId(newRateLimit.getRateLimitId());
        } else {
            rateLimit.setRateLimitId(null);
            // A direction switched off keeps its old unit and limit; only its enable flag changes,
            // unlike the full clear on disable above.
            if (!Boolean.TRUE.equals(newRateLimit.getUpEnable())) {
                rateLimit.setUpEnable(false);
            } else {
                rateLimit.setUpEnable(true);
                rateLimit.setUpUnit(newRateLimit.getUpUnit());
                rateLimit.setUpLimit(newRateLimit.getUpLimit());
            }
            if (!Boolean.TRUE.equals(newRateLimit.getDownEnable())) {
                rateLimit.setDownEnable(false);
            } else {
                rateLimit.setDownEnable(true);
                rateLimit.setDownUnit(newRateLimit.getDownUnit());
                rateLimit.setDownLimit(newRateLimit.getDownLimit());
            }
        }
    }

    /**
     * Uses the same in-place pattern for the fixed address. Switching it off only clears the flag
     * and leaves the old IP and network on the record; switching it on copies both.
     */
    private void mergeIpSetting(ClientIpSettingDO newIpSetting, ClientDO client) {
        ClientIpSettingDO ipSetting = client.getIpSetting();
        if (ipSetting == null) {
            client.setIpSetting(newIpSetting);
            return;
        }
        if (!Boolean.TRUE.equals(newIpSetting.getUseFixedAddr())) {
            ipSetting.setUseFixedAddr(false);
        } else {
            ipSetting.setUseFixedAddr(true);
            ipSetting.setIp(newIpSetting.getIp());
            ipSetting.setNet(newIpSetting.getNet());
        }
    }

    /**
     * Decides whether a requested rate limit differs from the stored one. A null request is no
     * change, a missing stored setting is a change, and a flipped enable flag is a change. When
     * both are on, or both are not on but point at different profile ids, the up, down and id
     * comparisons decide. When both are not on and share the same id, it is never a change,
     * whatever the limits say.
     */
    private boolean isRateLimitChanged(ClientRateLimitSettingDO newRateLimit,
            ClientRateLimitSettingDO oldRateLimit) {
        if (newRateLimit == null) {
            return false;
        }
        if (oldRateLimit == null) {
            return true;
        }
        if (!Objects.equals(newRateLimit.getEnable(), oldRateLimit.getEnable())) {
            return true;
        }
        if (Boolean.TRUE.equals(newRateLimit.getEnable()) || Boolean
                .TRUE.equals(oldRateLimit.getEnable()) || !Objects
                .equals(newRateLimit.getRateLimitId(), oldRateLimit.getRateLimitId())) {
            return isUpLimitChanged(newRateLimit, oldRateLimit)
                    || isDownLimitChanged(newRateLimit, oldRateLimit)
                    || isRateLimitIdChanged(newRateLimit, oldRateLimit);
        }
        return false;
    }

    private boolean isUpLimitChanged(ClientRateLimitSettingDO newRateLimit,
            ClientRateLimitSettingDO oldRateLimit) {
        // If neither side has the up direction on, units and limits are ignored. A null flag and
        // false both pass this first test, so null against false is no change. Otherwise a change
        // of flag, unit or limit counts as a change.
        if (!Boolean.TRUE.equals(newRateLimit.getUpEnable()) && !Boolean
                .TRUE.equals(oldRateLimit.getUpEnable())) {
            return false;
        }
        if (!Objects.equals(newRateLimit.getUpEnable(), oldRateLimit.getUpEnable())) {
            return true;
        }
        return !Objects.equals(newRateLimit.getUpUnit(), oldRateLimit.getUpUnit())
                || !Objects.equals(newRateLimit.getUpLimit(), oldRateLimit.getUpLimit());
    }

    private boolean isDownLimitChanged(ClientRateLimitSettingDO newRateLimit,
            ClientRateLimitSettingDO oldRateLimit) {
        // Applies the same rules as isUpLimitChanged to the down direction.
        if (!Boolean.TRUE.equals(newRateLimit.getDownEnable()) && !Boolean
                .TRUE.equals(oldRateLimit.getDownEnable())) {
            return false;
        }
        if (!Objects.equals(newRateLimit.getDownEnable(), oldRateLimit.getDownEnable())) {
            return true;
        }
        return !Objects.equals(newRateLimit.getDownUnit(), oldRateLimit.getDownUnit())
                || !Objects.equals(newRateLimit.getDownLimit(), oldRateLimit.getDownLimit());
    }

    private boolean isRateLimitIdChanged(ClientRateLimitSettingDO newRateLimit,
            ClientRateLimitSettingDO oldRateLimit) {
        return !Objects.equals(newRateLimit.getRateLimitId(), oldRateLimit.getRateLimitId());
    }

    /**
     * Enforces the site cap of 3000 enabled rate limits. A null request always passes, and so does
     * a request whose stored setting exists and is already on, or whose requested setting is not
     * on. In every other case all enabled settings in the site are counted: 2999 passes and 3000
     * is refused.
     */
    private OperationResponse checkRateLimit(String siteId,
            ClientRateLimitSettingDO newRateLimit,
            ClientRateLimitSettingDO oldRateLimit) {
        if (newRateLimit == null) {
            return OperationResponse.SUCCESS;
        }
        if (oldRateLimit != null && (Boolean.TRUE.equals(oldRateLimit.getEnable()) || !Boolean
                .TRUE.equals(newRateLimit.getEnable()))) {
            return OperationResponse.SUCCESS;
        }
        Map<String, ClientRateLimitSettingDO> settings = clientRepoService.findRateLimitSettingsBySite(siteId);
        long enabledCount = CollectionUtils.isEmpty(settings) ? 0L : settings.values().stream()
                .filter(s -> Boolean.TRUE.equals(s.getEnable())).count();
        if (enabledCount < 3000L) {
            return OperationResponse.SUCCESS;
        } else {
            return new OperationResponse(ErrorCode.REACHED_THE_MAXIUM_NUMBER_OF_CLIENT_RATE_LIMIT);
        }
    }

    /**
     * A null request is no change, a missing stored setting is a change, and a fixed-address flag
     * that InputValidator.isDifferent reports as different is a change. With matching flags and
     * the stored one off, nothing else is compared. With it on, a different network or IP is a
     * change; the networks are compared with their own equals.
     */
    private boolean isIpSettingChanged(ClientIpSettingDO newIpSetting,
            ClientIpSettingDO oldIpSetting) {
        if (newIpSetting == null) {
            return false;
        }
        if (oldIpSetting == null) {
            return true;
        }
        if (InputValidator.isDifferent(newIpSetting.getUseFixedAddr(), oldIpSetting.getUseFixedAddr())) {
            return true;
        }
        if (!Boolean.TRUE.equals(oldIpSetting.getUseFixedAddr())) {
            // already disabled fixedIp
            return false;
        } else {
            return !Objects.equals(newIpSetting.getNet(), oldIpSetting.getNet()) || !Objects
                    .equals(newIpSetting.getIp(), oldIpSetting.getIp());
        }
    }

    /**
     * Validates a fixed-address request. A null request, or one not asking for a fixed address,
     * passes untouched. Otherwise a network with an id must be given, that network must exist with
     * purpose "interface", and the IP must lie in its DHCP range.
     */
    private OperationResponse checkIpSetting(String siteId, String clientId,
            ClientIpSettingDO newIpSetting, Map<String, String> modifiedClientMap) {
        if (newIpSetting == null) {
            return OperationResponse.SUCCESS;
        }

        if (!Boolean.TRUE.equals(newIpSetting.getUseFixedAddr())) {
            return OperationResponse.SUCCESS;
        }
        LanNetworkDO netResponse = newIpSetting.getNet();
        if (netResponse == null) {
            return OperationResponse.PARAM_ERROR;
        }
        String lanNetwork = netResponse.getId();
        if (lanNetwork == null) {
            return OperationResponse.PARAM_ERROR;
        }
        LanNetworkDO lanNetworkDo = lanNetworkRepoService.getById(lanNetwork);
        if (lanNetworkDo == null) {
            log.warn("LanNetwork {} does not exist.", lanNetwork);
            return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
        }
        if (!Objects.equals("interface", lanNetworkDo.getPurpose())) {
            return new OperationResponse(ErrorCode.CLIENT_IP_SETTING_NET_PURPOSE_WRONG);
        }
        // step 2. check ip is valid, in range and not conflict
        // check whether fix ip is in the DHCP range
        long ipVal = IpAddressUtil.ipToLong(newIpSetting.getIp());
        DhcpSettingsDO dhcp = lanNetworkDo.getDhcpSettings();
        if (dhcp.getIpRangeStart() > ipVal || dhcp.getIpRangeEnd() < ipVal) {
            return new OperationResponse(ErrorCode.CLIENT_IP_SETTING_IP_RANGE_INVALID);
        }
        // check whether fix ip used by other clients
        List<ClientDO> clientDOs = clientRepository
                .findBySiteAndIpSetting_IpAndIdNot(siteId, newIpSetting.getIp(),
                        clientId);
        if (!CollectionUtils.isEmpty(clientDOs)) {
            boolean lanChange;
            boolean ipChange;
            for (ClientDO clientDO : clientDOs) {
                lanChange = !Objects
                        .equals(clientDO.getIpSetting().getNet().getId(), newIpSetting.getNet().getId());
                ipChange = !CollectionUtils.isEmpty(modifiedClientMap)
                        && modifiedClientMap.get(clientDO.getMac()) != null
                        && !Objects.equals(modifiedClientMap.get(clientDO.getMac()), clientDO.getIpSetting().getIp());
                if (!lanChange && !ipChange) {
                    return new OperationResponse(ErrorCode.CLIENT_IP_DUPLICATED);
                }
            }
        }
        // The caller's network object, of which only the id was read, is replaced by the stored
        // record. The merged and saved setting therefore carries the full network.
        newIpSetting.setNet(lanNetworkDo);
        return OperationResponse.SUCCESS;
    }

    /**
     * Works out whether a live client still needs portal authorization, and of which kind. A
     * wireless client follows its SSID on the connected AP, and the SSID's portal setting must be
     * enabled. An SSID-level portal gives apAuth when no wireless auth record exists. A
     * VLAN-backed SSID on a portal network with a gateway gives gatewayAuth for that VLAN when no
     * wired record exists. As a last resort, a WiredAuthCache entry gives gatewayAuth with its
     * vid; anything else is noNeed.
     */
    private PortalCheckDTO checkPortal(RealTimeClient client, DeviceDO connectedDevice) {
        PortalSettingPO portalSetting;
        String site = client.getSite();
        if (client.isWireless()) {
            String ssid = client.getSsid();
            SsidDO ssidDO = ssidRepoService.getSsidByAp(ssid, (ApDO) connectedDevice);
            if (ssidDO == null) {
                return PortalCheckDTO.noNeed();
            }
            portalSetting = portalSettingRepoService.getPortalSetting(site, ssidDO.getPortalId());
            if (portalSetting == null || !Boolean.TRUE.equals(portalSetting.getEnable())) {
                return PortalCheckDTO.noNeed();
            }
            if (Boolean.TRUE.equals(ssidDO.getPortalEnable())) {
                return CollectionUtils.isEmpty(authRecordRepoService
                        .findWirelessRecords(client.getMac(), site, ssid, client.getWlanId()))
                        ? PortalCheckDTO.apAuth() : PortalCheckDTO.noNeed();
            }
            if (ssidDO.getVlanEnable()) {
                int vlanId = ssidDO.getVlanId();
                LanNetworkDO lanNetwork = lanNetworkRepoService.getByVlan(site, vlanId);
                if (lanNetwork == null) {
                    return PortalCheckDTO.noNeed();
                }
                if (Boolean.TRUE.equals(lanNetwork.getPortalEnable())) {
                    if (!deviceRepository.existGatewayInSite(site)) {
                        return PortalCheckDTO.noNeed();
                    }
                    return CollectionUtils.isEmpty(authRecordRepoService.findWiredRecords(client.getMac(), site, vlanId))
                            ? PortalCheckDTO.gatewayAuth(lanNetwork.getVlan()) : PortalCheckDTO.noNeed();
                }
            }
            WiredAuthResInfoDTO wiredAuthResInfo = WiredAuthCache.get(site, client.getMac());
            if (wiredAuthResInfo != null) {
                log.debug("Client [{}] has wired portal status [{}], and can be force authed.",
                        client.getMac(), wiredAuthResInfo);
                return PortalCheckDTO.gatewayAuth(wiredAuthResInfo.getVid());
            }
            log.debug("Failed to determine if client [{}] should get portal authed.", client.getMac());
            return PortalCheckDTO.noNeed();
        } else {
            // A wired client is looked up by its VLAN id. The network must exist, its portal
            // setting must be enabled, the site must have a gateway and the network must have
            // portal on. gatewayAuth(vid) is returned only when no wired auth record exists, so a
            // client on VLAN 10 without records yields gatewayAuth(10).
            int vid = client.getVid();
            LanNetworkDO lanNetwork = lanNetworkRepoService.getByVlan(site, vid);
            if (lanNetwork == null) {
                return PortalCheckDTO.noNeed();
            }
            portalSetting = portalSettingRepoService.getPortalSetting(site, lanNetwork.getPortalId());
            if (portalSetting == null || !Boolean.TRUE.equals(portalSetting.getEnable())) {
                return PortalCheckDTO.noNeed();
            }
            if (!deviceRepository.existGatewayInSite(site)) {
                return PortalCheckDTO.noNeed();
            }
            if (Boolean.TRUE.equals(lanNetwork.getPortalEnable())) {
                return CollectionUtils.isEmpty(authRecordRepoService.findWiredRecords(client.getMac(), site,
                        client.getVid())) ? PortalCheckDTO.gatewayAuth(vid) : PortalCheckDTO.noNeed();
            }
            return PortalCheckDTO.noNeed();
        }
    }

    /**
     * Only a wired client whose dot1x status equals Pending needs the switch step; wireless
     * clients never do.
     */
    private boolean isDot1xRequired(RealTimeClient client) {
        if (client.isWireless()) {
            return false;
        }
        return Objects.equals(Dot1xStatusConstant.Pending.value, client.getDot1xStatus());
    }


    /**
     * Sends operation code 2 for this MAC to the APs of the client's site. A null client sends
     * nothing.
     */
    private void kickEapClient(ClientDO client) {
        if (client == null) {
            return;
        }
        String siteId = client.getSite();
        ClientControl clientControl = new ClientControl();
        clientControl.setClientMac(client.getMac());
        clientControl.setOperation(2);
        apSetMsgService.sendCloneableListToSite(siteId, EapSettingType.ECB_CLIENT_OPERATION, Collections.singletonList(clientControl),
                null);
    }

    /**
     * Pushes the client's current block flag to three device kinds: the site's APs, the site's
     * gateway when there is one, and the site's switches. Each gets 0 when the client is blocked
     * and 1 otherwise. The switch entry also carries the client's vid. Messages are sent whether
     * or not the flag actually changed.
     */
    private void syncBlockToDevices(ClientDO client) {
        if (client == null) {
            return;
        }
        boolean blocked = Boolean.TRUE.equals(client.getBlock());
        String siteId = client.getSite();
        String clientMac = client.getMac();

        // EAP scheme
        ClientControl clientControl = new ClientControl();
        clientControl.setClientMac(clientMac);
        clientControl.setOperation(blocked ? 0 : 1);
        apSetMsgService.sendCloneableListToSite(siteId, EapSettingType.ECB_CLIENT_OPERATION, Collections.singletonList(clientControl),
                null);

        // OSG scheme
        GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
        if (gatewayDO != null) {
            OsgClientOperation osgClientOperation = new OsgClientOperation();
            OsgClientOperationEntry entry = new OsgClientOperationEntry();
            entry.setMac(clientMac);
            entry.setOpt(blocked ? 0 : 1);
            osgClientOperation.setOpts(Collections.singletonList(entry));
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_CLIENT_OPT, osgClientOperation, gatewayDO.getMac(),
                    null);
        }

        // OSW scheme
        OswClientOperation oswClientOperation = new OswClientOperation();
        OswClientOperationEntry oswClientOperationEntry = new OswClientOperationEntry();
        oswClientOperationEntry.setMac(clientMac);
        oswClientOperationEntry.setOpt(blocked ? 0 : 1);
        oswClientOperationEntry.setVid(client.getVid());
        oswClientOperation.setOpts(Collections.singletonList(oswClientOperationEntry));
        oswSetMsgService.sendConfigToSiteQuietly(siteId, OswSettingType.CLIENT_OPT, oswClientOperation, null);
    }

    /**
     * Holds the pool and the per-key task map behind syncClientStatus. As a nested static class,
     * its fields are created when it is first used, not when ClientServiceImpl is loaded. The pool
     * comes from ThreadPools.newFixedPool with 128 and the name client-auth-refresh, and futures
     * keeps the last task submitted for each key.
     */
    private static class ExecutorHolder {
        private ExecutorHolder() {
        }

        private static ExecutorService executor = ThreadPools.newFixedPool(128, "client-auth-refresh");

        private static Map<String, Future<?>> futures = new ConcurrentHashMap<>();

        // cancels a still running task for the same key before submitting the new one
        static void submitReplacing(String key, Runnable runnable) {
            // ConcurrentHashMap.compute runs atomically per key, so two calls for the same portal
            // cannot both find the old task running and each submit a new one. cancel(true)
            // interrupts a running task, which stops early only if it responds to interruption.
            // Finished tasks stay in the map until the next call for that key replaces them.
            futures.compute(key, (k, f) -> {
                if (f != null && !f.isDone()) {
                    f.cancel(true);
                }
                return executor.submit(runnable);
            });
        }
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setLanNetworkRepoService(LanNetworkRepoService lanNetworkRepoService) {
        this.lanNetworkRepoService = lanNetworkRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setClientRepoService(ClientRepoService clientRepoService) {
        this.clientRepoService = clientRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setOswSetMsgService(OswSetMsgService oswSetMsgService) {
        this.oswSetMsgService = oswSetMsgService;
    }

    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setPortalSettingRepoService(
            PortalSettingRepoService portalSettingRepoService) {
        this.portalSettingRepoService = portalSettingRepoService;
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setSiteSettingEncoder(SiteSettingEncoder siteSettingEncoder) {
        this.siteSettingEncoder = siteSettingEncoder;
    }

    /**
     * Wraps the supplier in the client's lock (the one the monitor side takes for the same mac);
     * nothing is locked until get() runs.
     */
    private Supplier<OperationResponse> withClientLock(String mac, Supplier<OperationResponse> supplier) {
        // ClientLockManager.getLock is called each time the supplier runs. The finally block
        // releases the lock even when the wrapped supplier throws, so the exception propagates
        // with the lock already freed.
        return () -> {
            Lock lock = ClientLockManager.getLock(mac);
            lock.lock();
            try {
                return supplier.get();
            } finally {
                lock.unlock();
            }
        };
    }
}
