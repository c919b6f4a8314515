/*
 * Handles captive-portal logins for a site and the revocation of the sessions they create, telling
 * access points and the gateway which clients to admit or drop. A portal login arrives as JSON and
 * is parsed into the request class registered for its auth type. The matching portal service
 * authenticates it, and the result is stored as an auth record and pushed to the request's AP or
 * gateway. No-auth grants skip the portal service, build the record directly and reset the
 * client's cached traffic counters. Revocations mark valid records invalid, send disconnect
 * controls to APs and revoked users to the gateway, call each portal service's record hook, and
 * most public revoke methods then save the records.
 */
package com.jaltatia.omada.service.auth.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.PortalAuthTypeEnum;
import com.jaltatia.omada.common.constant.portal.PortalNeedEnum;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.common.util.MacAddressUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientCache;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClientTraffic;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.AuthRecordConverter;
import com.jaltatia.omada.device.message.manage.authentication.OsgAuthedUser;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.VoucherEmbedDO;
import com.jaltatia.omada.domain.entity.omada.device.DeviceDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.portal.setting.PortalSettingPO;
import com.jaltatia.omada.domain.repository.data.AuthRecordRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.RateLimitProfileRepository;
import com.jaltatia.omada.manager.portal.AuthTimeoutUtil;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.support.FormatUtils;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.event.client.AuthPassedEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.service.auth.AuthReqResolveService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.auth.BasePortalService;
import com.jaltatia.omada.service.bo.AuthResultBO;
import com.jaltatia.omada.service.client.dto.PortalCheckDTO;
import com.jaltatia.omada.service.site.portal.PortalSettingService;
import com.jaltatia.omada.service.vo.portal.BaseAuthReqVO;
import com.jaltatia.omada.service.vo.portal.LocalUserReqVO;
import com.jaltatia.omada.service.vo.portal.SimplePwdReqVO;
import com.jaltatia.omada.service.vo.portal.VoucherReqVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * The auth-type map and five collaborators arrive through public setters rather than autowiring,
 * so whoever builds this bean must call setMap and the other setters before the first request;
 * only the three repositories are autowired.
 */
@Slf4j
@KeepClassNameAndSetter
public class AuthServiceImpl extends AuthReqResolveService implements AuthService {

    /**
     * Keyed by portal auth type; each entry gives the service that authenticates that type and the
     * class its JSON request is parsed into. authorize uses it to pick both, and the two revoke
     * helpers use it to find the service whose onAuthRecord hook runs per record; a missing key
     * makes authorize return PARAM_ERROR while the revoke helpers only log.
     */
    private Map<PortalAuthTypeEnum, PortalServiceItem<? extends BaseAuthReqVO>> portalServiceMap;

    /**
     * Injected lazily, so the AP repository is resolved on first use; it is read only in
     * revokeRecords to find which APs carry the revoked WLANs.
     */
    @Autowired
    @Lazy
    private ApRepository apRepository;

    /**
     * Used directly for the finder queries in unblockClient and the two RADIUS revoke methods, and
     * to save their results; other paths go through authRecordRepoService.
     */
    @Autowired
    private AuthRecordRepository authRecordRepository;

    /**
     * Read in buildAuthRecord to copy a rate limit profile onto the embedded voucher or local
     * user.
     */
    @Autowired
    private RateLimitProfileRepository rateLimitProfileRepository;

    private PortalSettingService portalSettingService;

    private AuthRecordRepoService authRecordRepoService;

    /**
     * Sends an authorization body to one AP or gateway by MAC; the same call carries revoked user
     * lists to the gateway.
     */
    private AuthMsgService authMsgService;

    /**
     * Broadcasts client control lists to a set of APs in revokeRecords.
     */
    private ApSetMsgService apSetMsgService;

    /**
     * Receives a CLIENT_AUTHORIZED event after each successful portal login in authorize.
     */
    private EventBusService eventBusService;


    /**
     * Runs a full portal login: pick the handler for authType, parse and normalize the request,
     * resolve the site, then under write locks authenticate, store the record and notify the
     * device. A client that already has a matching record gets SUCCESS without authenticating
     * again, so repeated submissions do not create duplicate records.
     */
    @Override
    public <T extends BaseAuthReqVO> OperationResponse authorize(String reqBody, PortalAuthTypeEnum authType, String clientIp) {
        // The unchecked cast holds because each map entry pairs a service and request class of the
        // same type T, as the PortalServiceItem constructor requires.
        PortalServiceItem<T> temp = (PortalServiceItem<T>) portalServiceMap.get(authType);
        if (temp == null) {
            log.warn("Failed to resolve portal service.");
            return OperationResponse.PARAM_ERROR;
        }
        Class<T> clazz = temp.getReqClass();
        BasePortalService<T> portalService = temp.getService();

        // The body is parsed into the class registered for this auth type, so its JSON fields must
        // match that request class.
        T authReq = JsonUtils.fromJson(reqBody, clazz);

        // MACs are normalized before any lookup so that records, lock keys and device messages all
        // use one form whatever the portal page sent.
        authReq.setApMac(MacAddressUtil.normalize(authReq.getApMac()));
        authReq.setGatewayMac(MacAddressUtil.normalize(authReq.getGatewayMac()));
        authReq.setClientMac(MacAddressUtil.normalize(authReq.getClientMac()));
        // The client IP comes from the caller and overrides any value parsed from the body.
        authReq.setClientIp(clientIp);

        // The device lock key is the AP MAC when present, otherwise the gateway MAC; a wired
        // request with an empty AP MAC and gateway MAC X locks on X.
        String siteMac = StringUtil.isEmpty(authReq.getApMac()) ? authReq.getGatewayMac() : authReq.getApMac();

        // A null site id means the request matched no site, and nothing is locked, authenticated
        // or stored.
        String siteId = resolveSite(authReq);
        if (siteId == null) {
            log.warn("Failed to resolve site.");
            return OperationResponse.PARAM_ERROR;
        }

        // The login steps run as a lambda passed through deviceWriteLocked for siteMac and then
        // siteWriteLocked for the site, so logins reported by the same device or site run under
        // those write locks; get() yields the lambda's response.
        return siteWriteLocked(siteId, deviceWriteLocked(siteMac, () -> {
            // Fills in the device the request came from; a failing response is returned unchanged
            // before any record lookup.
            OperationResponse operationResponse = resolveAuthDevice(authReq);
            if (!operationResponse.success()) {
                return operationResponse;
            }

            // Must follow device resolution because the lookup keys on the resolved auth device
            // together with site, client MAC, SSID name and VLAN.
            if (hasExistingAuthRecord(authReq)) {
                return OperationResponse.SUCCESS;
            }

            PortalSettingPO portalSetting = null;
            // AP requests find the portal by WLAN and SSID id, all others by VLAN; no matching
            // portal gives PARAM_ERROR and no authentication attempt.
            if (authReq.getAuthDevType() == DeviceTypeEnum.AP) {
                portalSetting = portalSettingService.findPortalSettingBySsid(siteId,
                        authReq.getWlanId(), authReq.getSsidId());
                if (portalSetting == null) {
                    return OperationResponse.PARAM_ERROR;
                }
            } else {
                portalSetting = portalSettingService.findPortalSettingByVlan(siteId, authReq.getVid());
                if (portalSetting == null) {
                    return OperationResponse.PARAM_ERROR;
                }
            }


            //认证
            AuthResultBO authResult = portalService.authenticate(authReq.getSite(), portalSetting, authReq);
            //认证错误
            if (authResult.getErrorCode() != ErrorCode.OK) {
                // Failures are written to the site log before returning; local user and voucher
                // errors carry the matching object back in the response, other errors carry only
                // the code.
                log.debug("Client {} auth failed.", authReq.getClientMac());
                logAuthResult(siteId, authReq, authResult);
                if (authResult.getErrorCode().equals(ErrorCode.LOCAL_USER_ERROR)) {
                    return new OperationResponse(authResult.getErrorCode(), authResult.getLocalUser());
                } else if (authResult.getErrorCode().equals(ErrorCode.VOUCHER_ERROR)) {
                    return new OperationResponse(authResult.getErrorCode(), authResult.getVoucher());
                } else {
                    return new OperationResponse(authResult.getErrorCode());
                }
            }

            // 存认证记录
            AuthRecordDO record = buildAuthRecord(authResult, authReq, portalSetting.getId());
            // buildAuthRecord returns null for an unknown auth type code, which is reported to the
            // client as a save failure.
            if (record == null) {
                return new OperationResponse(ErrorCode.SAVE_AUTH_RECORD_FAILED);
            }
            // The device message and event are built from the returned record, so they see any id
            // assigned on save.
            AuthRecordDO authRecordDO = authRecordRepoService.save(record);
            if (authRecordDO == null) {
                log.warn("Failed to save authRecord.");
                return new OperationResponse(ErrorCode.SAVE_AUTH_RECORD_FAILED);
            }

            //向设备发认证消息
            if (authReq.getAuthDevType() == DeviceTypeEnum.AP) {
                // AP logins are authorized at the reporting AP and the event carries SSID name and
                // WLAN id; other logins go to the reporting gateway and the event carries the VLAN
                // id instead.
                AuthorizationBody authorizationBody = AuthRecordConverter.buildEapAuthorization(authRecordDO);
                authMsgService.authorizeDevice(authorizationBody,
                        DeviceTypeEnum.AP, authReq.getApMac());
                eventBusService.post(EventType.CLIENT_AUTHORIZED, new AuthPassedEvent(authRecordDO.getSite(),
                        authRecordDO.getClientMac(), authRecordDO.getSsidName(), authRecordDO.getWlanId(), authRecordDO.getId()));
            } else {
                AuthorizationBody authorizationBody = AuthRecordConverter.buildOsgAuthorization(authRecordDO);
                authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, authReq.getGatewayMac());
                eventBusService.post(EventType.CLIENT_AUTHORIZED, new AuthPassedEvent(authRecordDO.getSite(),
                        authRecordDO.getClientMac(), authRecordDO.getVid(), authRecordDO.getId()));
            }
            // Success is logged only after the device message and event have been sent.
            logAuthResult(siteId, authReq, authResult);
            return OperationResponse.SUCCESS;
        })).get();
    }

    /**
     * Grants a no-auth session without a portal service: picks the portal by VLAN for
     * gateway-authenticated clients and by AP and SSID name otherwise, saves a NO_AUTH record
     * lasting sessionTimeout, resets the cached traffic counters to the new record and notifies
     * devices when an AP MAC is given.
     */
    @Override
    public OperationResponse authorizeWithCheck(String siteId, String clientMac,
                                                String ssidName, Integer radioId, String wlanId, String apMac, PortalCheckDTO portal) {

        PortalSettingPO portalSetting = null;

        if (portal.getRes() == PortalNeedEnum.GATEWAY_AUTH) {
            portalSetting = portalSettingService.findPortalSettingByVlan(siteId, portal.getVid());
            if (portalSetting == null) {
                return OperationResponse.PARAM_ERROR;
            }
        } else {
            portalSetting = portalSettingService.findPortalSettingByApSsidOrVlan(siteId, apMac, ssidName, null);
            if (portalSetting == null) {
                return OperationResponse.PARAM_ERROR;
            }
        }

        // The site's gateway is looked up once for both the record's gateway MAC and the later
        // push; it may be null.
        GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);

        AuthRecordDO authRecord = new AuthRecordDO();
        authRecord.setClientMac(clientMac);

        authRecord.setAuthType(PortalAuthType.NO_AUTH.code);
        authRecord.setPortalId(portalSetting.getId());
        authRecord.setValid(true);
        authRecord.setSite(siteId);
        authRecord.setSsidName(ssidName);
        authRecord.setRadioId(radioId);

        // Gateway-authenticated records store the gateway MAC, VLAN and network name; others store
        // only the AP MAC.
        if (portal!=null&&portal.getRes()==PortalNeedEnum.GATEWAY_AUTH) {
            authRecord.setGatewayMac(gatewayDO == null ? null : gatewayDO.getMac());
            authRecord.setVid(portal.getVid());
            authRecord.setNetworkName(lanNetworkRepoService.getByVlan(siteId, authRecord.getVid()).getName());
        } else {
            authRecord.setApMac(apMac);
        }
        authRecord.setWlanId(wlanId);
        // End is start plus the portal's session timeout; a start of 1,000,000 with a portal using
        // the default gives 1,000,000 + 28,800,000 = 29,800,000.
        authRecord.setStart(System.currentTimeMillis());
        authRecord.setEnd(authRecord.getStart() + sessionTimeout(portalSetting));

        // Usage counters start at zero for the new session.
        authRecord.setDuration(0L);
        authRecord.setTotalDownload(0L);
        authRecord.setTotalUpload(0L);
        authRecord.setTotalDuration(0L);

        // Records which admin granted access, as reported by ControllerMode.
        authRecord.setAuthAdmin(ControllerMode.currentAdmin());
        authRecord = authRecordRepoService.save(authRecord);

        // 更新高速缓存
        RealTimeClient cacheClient = RealTimeClientCache.getClient(siteId, clientMac);
        // The cached client's traffic object is created if missing and then reset with the saved
        // record's id, which is why the save must come first.
        RealTimeClientTraffic trafficStats = cacheClient.getTraffic();
        if (trafficStats == null) {
            trafficStats = new RealTimeClientTraffic();
            cacheClient.setTraffic(trafficStats);
        }
        trafficStats.resetAuthed(authRecord.getId());

        // Device messages are sent only when the AP MAC names a known AP, and the gateway push
        // sits inside that branch; with a null or unknown AP MAC the record and cache are updated
        // but no device is told.
        if (apMac != null) {
            if (apRepoService.getApByMac(apMac) == null) {
                log.warn("Failed to send authorize to ap [{}], ap does not exist.", apMac);
            } else {
                //向ap发送认证信息
                AuthorizationBody authorizationBody = AuthRecordConverter.buildEapAuthorization(authRecord);
                authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.AP, apMac);
                pushAuthToGateway(authRecord, gatewayDO);
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Gateway-only form of the no-auth grant: portal and network name come from the VLAN, and the
     * authorization goes to the given gateway if it is known.
     */
    @Override
    public OperationResponse authorizeByDevice(String siteId, String clientMac, Integer vid, String gatewayMac) {
        PortalSettingPO portalSetting = portalSettingService.findPortalSettingByVlan(siteId, vid);
        if (portalSetting == null) {
            return OperationResponse.PARAM_ERROR;
        }

        AuthRecordDO authRecord = new AuthRecordDO();
        authRecord.setClientMac(clientMac);

        authRecord.setAuthType(PortalAuthType.NO_AUTH.code);
        authRecord.setPortalId(portalSetting.getId());
        authRecord.setValid(true);
        authRecord.setSite(siteId);

        authRecord.setGatewayMac(gatewayMac);
        authRecord.setVid(vid);

        authRecord.setStart(System.currentTimeMillis());
        authRecord.setEnd(authRecord.getStart() + sessionTimeout(portalSetting));

        authRecord.setDuration(0L);
        authRecord.setTotalDownload(0L);
        authRecord.setTotalUpload(0L);
        authRecord.setTotalDuration(0L);

        authRecord.setAuthAdmin(ControllerMode.currentAdmin());
        authRecord.setNetworkName(lanNetworkRepoService.getByVlan(authRecord.getSite(), vid).getName());
        authRecord = authRecordRepoService.save(authRecord);

        // 更新高速缓存
        RealTimeClient cacheClient = RealTimeClientCache.getClient(siteId, clientMac);
        RealTimeClientTraffic trafficStats = cacheClient.getTraffic();
        if (trafficStats == null) {
            trafficStats = new RealTimeClientTraffic();
            cacheClient.setTraffic(trafficStats);
        }
        trafficStats.resetAuthed(authRecord.getId());

        // A null or unknown gateway MAC keeps the saved record and cache update but sends nothing.
        if (gatewayMac != null) {
            GatewayDO gatewayDO = osgRepoService.getGatewayByMac(gatewayMac);
            if (gatewayDO == null) {
                log.warn("Failed to send authorize to gateway [{}], gateway does not exist.", gatewayMac);
            } else {
                //向网关发送认证信息
                AuthorizationBody authorizationBody = AuthRecordConverter.buildOsgAuthorization(authRecord);
                authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayMac);
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Revokes the client's wireless records for one SSID name and WLAN; revokeRecords marks them
     * invalid before saveAll, so the stored state is invalid. Finding no record is not an error.
     */
    @Override
    public OperationResponse revokeWirelessAuth(String siteId, String clientMac, String ssidName, String wlanId) {
        List<AuthRecordDO> authRecords = authRecordRepoService.findWirelessRecords(
                clientMac, siteId, ssidName, wlanId);
        if (CollectionUtils.isEmpty(authRecords)) {
            log.debug("Cannot find valid auth record of client:" +
                            "[{}], ssidName:[{}], wlanId:[{}].",
                    clientMac, ssidName, wlanId);
            return OperationResponse.SUCCESS;
        }
        revokeRecords(siteId, authRecords);
        authRecordRepoService.saveAll(authRecords);

        return OperationResponse.SUCCESS;
    }

    /**
     * Wired counterpart: the client's records on the VLAN go through the gateway-only revoke path
     * and are then saved.
     */
    @Override
    public OperationResponse revokeWiredAuth(String siteId, String clientMac, Integer vid) {
        List<AuthRecordDO> authRecords = authRecordRepoService.findWiredRecords(
                clientMac, siteId, vid);
        if (CollectionUtils.isEmpty(authRecords)) {
            return OperationResponse.SUCCESS;
        }
        revokeGatewayRecords(siteId, authRecords);
        authRecordRepoService.saveAll(authRecords);

        return OperationResponse.SUCCESS;
    }

    /**
     * Re-sends an existing record to one device chosen by the device's type value; null arguments
     * and devices of any other type are ignored.
     */
    @Override
    public void pushAuthToDevice(DeviceDO device, AuthRecordDO authRecordDO) {
        if (device == null || authRecordDO == null) {
            return;
        }
        if (Objects.equals(DeviceTypeEnum.AP.getValue(), device.getType())) {
            AuthorizationBody authorizationBody = AuthRecordConverter
                    .buildEapAuthorization(authRecordDO);
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.AP,
                    device.getMac());
        } else if (Objects.equals(DeviceTypeEnum.GATEWAY.getValue(), device.getType())) {
            RealTimeClient realTimeClient =
                    RealTimeClientCache.getClient(authRecordDO.getSite(),
                            authRecordDO.getClientMac());
            // The gateway push is skipped only when the record has no VLAN and the cached client
            // exists with no VLAN either; a record with a VLAN, or a client absent from the cache,
            // is pushed.
            if (authRecordDO.getVid() != null || realTimeClient == null || realTimeClient.getVid() != null) {
                AuthorizationBody authorizationBody = AuthRecordConverter
                        .buildOsgAuthorization(authRecordDO);
                authMsgService.authorizeDevice(authorizationBody,
                        DeviceTypeEnum.GATEWAY, device.getMac());
            }
        }
    }

    /**
     * Revokes one record; a record whose valid flag is not TRUE, null included, is left untouched.
     * The revoke helper marks it invalid, the cached client is removed and then the record is
     * saved.
     */
    @Override
    public OperationResponse revokeAuthRecord(AuthRecordDO authRecordDO) {
        if (!Boolean.TRUE.equals(authRecordDO.getValid())) {
            log.debug("AuthRecord is invalid, does not need to cancel auth.");
            return OperationResponse.SUCCESS;
        }

        // Missing either the SSID name or the WLAN id sends the record down the gateway path; for
        // example SSID name guest with a null WLAN id is revoked at the gateway only.
        if (authRecordDO.getSsidName() == null || authRecordDO.getWlanId() == null) {
            //网关下线客户端
            revokeGatewayRecords(authRecordDO.getSite(), Collections.singletonList(authRecordDO));
        } else {
            //发消息给ap，让ap下线客户端
            revokeRecords(authRecordDO.getSite(), Collections.singletonList(authRecordDO));
        }

        // Removal drops the whole cached client for this site and MAC, not just this session.
        RealTimeClientCache.removeClient(authRecordDO.getSite(), authRecordDO.getClientMac());

        authRecordRepoService.save(authRecordDO);

        return OperationResponse.SUCCESS;
    }

    /**
     * Revokes every valid record of the client on the site, batching gateway sessions and AP
     * sessions so each helper builds one set of messages for its batch.
     */
    @Override
    public OperationResponse revokeAllAuth(String siteId, String clientMac) {
        List<AuthRecordDO> authSessions = authRecordRepoService.findValidByMacAndSite(siteId, clientMac);
        if (CollectionUtils.isEmpty(authSessions)) {
            return OperationResponse.SUCCESS;
        }

        List<AuthRecordDO> gatewayRecords = new ArrayList<>(authSessions.size());
        List<AuthRecordDO> apRecords = new ArrayList<>(authSessions.size());
        authSessions.forEach(authSession -> {
            // Sessions are split by the same rule as revokeAuthRecord: a missing SSID name or
            // WLAN id means a gateway session.
            if (authSession.getSsidName() == null || authSession.getWlanId() == null) {
                gatewayRecords.add(authSession);
            } else {
                apRecords.add(authSession);
            }
        });

        if (!gatewayRecords.isEmpty()) {
            revokeGatewayRecords(siteId, gatewayRecords);
        }
        if (!apRecords.isEmpty()) {
            revokeRecords(siteId, apRecords);
        }

        // Every loaded record is set invalid before saving, whichever helper handled it.
        authSessions.forEach(authSession -> authSession.setValid(false));
        RealTimeClientCache.removeClient(siteId, clientMac);

        authRecordRepoService.saveAll(authSessions);
        return OperationResponse.SUCCESS;
    }

    /**
     * Revokes the client's valid records on one WLAN; Objects.equals lets a null wlanId match
     * records whose WLAN id is null. removeIf needs the finder to return a modifiable list.
     */
    @Override
    public void revokeWlanAuth(String siteId, String clientMac, String wlanId) {
        List<AuthRecordDO> authSessions = authRecordRepoService.findValidByMacAndSite(siteId, clientMac);
        authSessions.removeIf(r -> !Objects.equals(wlanId, r.getWlanId()));
        if (CollectionUtils.isEmpty(authSessions)) {
            return;
        }
        revokeRecords(siteId, authSessions);
    }

    @Override
    public void unblockClient(String siteId, String clientMac) {
        // Only valid records that carry an AP MAC are selected, so the client gets the AP
        // disconnect controls.
        List<AuthRecordDO> authSessions = authRecordRepository.findByClientMacAndSiteAndApMacNotNullAndValidIsTrue(clientMac, siteId);
        if (CollectionUtils.isEmpty(authSessions)) {
            return;
        }
        revokeRecords(siteId, authSessions);
    }

    @Override
    public void revokeRadiusAuthBySsids(final String site, Collection<String> ssidNames, String wlanId) {
        // Only valid RADIUS and external RADIUS records whose SSID name is in ssidNames and whose WLAN
        // id matches are revoked and saved.
        List<AuthRecordDO> authRecordDOs = authRecordRepository
                .findBySiteAndValidIsTrueAndSsidNameInAndWlanIdAndAuthTypeIn(
                        site, ssidNames, wlanId, Lists.newArrayList(PortalAuthType.HOTSPOT_RADIUS.code,
                                PortalAuthType.EXTERNAL_RADIUS.code));
        if (CollectionUtils.isEmpty(authRecordDOs)) {
            return;
        }
        revokeRecords(site, authRecordDOs);
        authRecordRepository.saveAll(authRecordDOs);
    }

    /**
     * Like the SSID form, but selects valid RADIUS and external RADIUS records whose VLAN is in
     * vids.
     */
    @Override
    public void revokeRadiusAuthByVids(final String site, Collection<Integer> vids) {
        List<AuthRecordDO> authRecordDOs = authRecordRepository
                .findBySiteAndValidIsTrueAndVidInAndAuthTypeIn(
                        site, vids, Lists.newArrayList(PortalAuthType.HOTSPOT_RADIUS.code,
                                PortalAuthType.EXTERNAL_RADIUS.code));
        if (CollectionUtils.isEmpty(authRecordDOs)) {
            return;
        }
        revokeRecords(site, authRecordDOs);
        authRecordRepository.saveAll(authRecordDOs);
    }

    /**
     * 向网关推送认证用户
     */
    private void pushAuthToGateway(AuthRecordDO authRecordDO, GatewayDO gatewayDO) {
        // With no gateway there is nowhere to push, so the call returns at once.
        if(gatewayDO==null){
            return;
        }
        AuthorizationBody authorizationBody = new AuthorizationBody();
        List<OsgAuthedUser> body = new ArrayList<>();
        authorizationBody.setAuthedUsers(body);
        if (authRecordDO.getVid() != null) {
            //已有vid，直接下发
            body.add(AuthRecordConverter.toOsgAuthedUser(authRecordDO));
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
        } else {
            //无vid时，为站点下每个网络的vid各添加一条
            List<LanNetworkDO> lanNetworkDOS = lanNetworkRepoService.listBySite(authRecordDO.getSite());
            if (CollectionUtils.isEmpty(lanNetworkDOS)) {
                return;
            }
            // The one record's vid is overwritten per network and converted each time; for
            // networks on VLAN 10 and 20 the body gets two users with vid 10 and 20, then vid is
            // set back to null. When the site has no networks the method returns early and vid
            // stays null.
            for (LanNetworkDO lanNetworkDO : lanNetworkDOS) {
                authRecordDO.setVid(lanNetworkDO.getVlan());
                body.add(AuthRecordConverter.toOsgAuthedUser(authRecordDO));
            }
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
            //恢复vid为null
            authRecordDO.setVid(null);
        }
    }

    /**
     * Writes a site log entry for a login attempt when AuthTimeoutUtil marks its auth type as
     * logged and it has a description; AP logins name the SSID, others the network.
     */
    private <T extends BaseAuthReqVO> void logAuthResult(String site, T authReq, AuthResultBO result) {
        if (!AuthTimeoutUtil.isLoggedAuthType(authReq.getAuthType())) {
            return;
        }

        // An empty description, from an unknown or unlisted auth type, suppresses the entry.
        String authTypeDesc = describeAuthType(authReq);
        if (StringUtil.isEmpty(authTypeDesc)) {
            return;
        }

        if (result.getErrorCode() == ErrorCode.OK) {
            if (authReq.getAuthDevType() == DeviceTypeEnum.AP) {
                OmadaLogger.log(site, LogEnum.W_C_PRT_OK, new String[]{
                        authReq.getClientMac(), authTypeDesc, authReq.getSsidName()});
            } else {
                OmadaLogger.log(site, LogEnum.L_C_PTR_OK, new String[]{
                        authReq.getClientMac(), authTypeDesc, authReq.getNetworkName()});
            }
        } else {
            // Failure entries add the reason text from describeError.
            String reason = describeError(result.getErrorCode());
            if (authReq.getAuthDevType() == DeviceTypeEnum.AP) {
                OmadaLogger.log(site, LogEnum.W_C_PRT_FL, new String[]{
                        authReq.getClientMac(), authTypeDesc, authReq.getSsidName(), reason});
            } else {
                OmadaLogger.log(site, LogEnum.L_C_PTR_FL, new String[]{
                        authReq.getClientMac(), authTypeDesc, authReq.getNetworkName(), reason});
            }
        }
    }

    /**
     * The casts assume the request's auth type code matches the class it was parsed into, for
     * example a LOCAL_USER code with a LocalUserReqVO; otherwise the cast throws
     * ClassCastException.
     */
    private String describeAuthType(BaseAuthReqVO authReq) {
        PortalAuthType portalAuthType = PortalAuthType.fromCode(authReq.getAuthType());
        if (portalAuthType == null) {
            return "";
        }

        switch (portalAuthType) {
            case SIMPLE_PASSWORD:
                SimplePwdReqVO simplePwdReq = (SimplePwdReqVO) authReq;
                // The simple password passes through FormatUtils.maskMiddle before it goes into the log
                // text.
                return FormatUtils.maskMiddle(simplePwdReq.getSimplePassword(), 1, 1);
            case SMS:
                return "SMS";
            case HOTSPOT_RADIUS:
            case EXTERNAL_RADIUS:
                return "Radius";
            // Local user names and voucher codes go into the log text unmasked.
            case LOCAL_USER:
                LocalUserReqVO localUserReq = (LocalUserReqVO) authReq;
                return "local user[" + localUserReq.getLocaluser() + "]";
            case VOUCHER:
                VoucherReqVO voucherReq = (VoucherReqVO) authReq;
                return "Voucher[" + voucherReq.getVoucherCode() + "]";
            case FACEBOOK:
                return "Facebook";
            default:
                log.debug("Cannot create omada log of portal auth type: {}.", portalAuthType);
                return "";
        }
    }

    /**
     * Maps known error codes to the reason text of failure log entries; several codes share one
     * text, and any other code yields the generic text.
     */
    private String describeError(ErrorCode errorCode) {
        switch (errorCode) {
            case INVALID_LOCAL_USER_NAME:
                return "the username is wrong";
            case INVALID_LOCAL_USER_PWD:
            case INVALID_SIMPLE_PWD_PWD:
                return "the password is wrong";
            case LOCAL_USER_DISABLED:
                return "the user is blocked";
            case LOCAL_USER_EXPIRED:
                return "the user is out of date";
            case LOCAL_USER_INVALID_MAC_ADDR:
                return "the MAC address is blocked";
            case INVALID_VOUCHER_CODE:
            case SMS_INVALID_CODE:
                return "the code is wrong";
            case VOUCHER_USERS_EXCEEDED:
            case LOCAL_USER_USERS_EXCEEDED:
            case SMS_USERS_EXCEEDED:
                return "the number of users has reached the limit";
            case RADIUS_CONNECT_SERVER_TIMEOUT:
                return "connection to Radius server times out";
            default:
                return "verification failed";
        }
    }

    /**
     * 撤销认证，向ap和网关发送撤销消息，并置为无效
     */
    private void revokeRecords(String siteId,
                               Collection<AuthRecordDO> authRecords) {
        // A null or empty collection sends nothing.
        if (CollectionUtils.isEmpty(authRecords)) {
            return;
        }

        List<ClientControl> controls = new ArrayList<>();
        AuthorizationBody authorizationBody = new AuthorizationBody();
        List<OsgAuthedUser> body = new ArrayList<>();
        authorizationBody.setAuthedUsers(body);
        Set<String> wids = new HashSet<>();
        // Each still-valid record gets marked invalid, three client controls for the APs, one
        // gateway user entry and its portal service hook; two valid records give six controls and
        // two gateway entries.
        for (AuthRecordDO authRecordDO : authRecords) {
            if (log.isDebugEnabled()) {
                log.debug("Invalid auth record: {}", authRecordDO);
            }
            // Already invalid records are skipped entirely, so revoking the same records twice
            // adds no controls or gateway entries the second time.
            if (!authRecordDO.getValid()) {
                continue;
            }
            // The collected WLAN ids decide which APs receive the controls; a record with a null
            // WLAN id adds null to the set.
            wids.add(authRecordDO.getWlanId());
            //数据修改，置为无效
            authRecordDO.setValid(false);
            //向ap发送下线指令,radio0
            ClientControl control = new ClientControl();
            control.setClientMac(authRecordDO.getClientMac());
            control.setSsid(authRecordDO.getSsidName());
            control.setRadioId(0);
            control.setOperation(3);
            controls.add(control);
            //radio1
            control = new ClientControl();
            control.setClientMac(authRecordDO.getClientMac());
            control.setSsid(authRecordDO.getSsidName());
            control.setRadioId(1);
            control.setOperation(3);
            controls.add(control);
            //向ap发送下线通信,radio:all
            control = new ClientControl();
            control.setClientMac(authRecordDO.getClientMac());
            control.setOperation(2);
            controls.add(control);
            //给网关的记录
            body.add(AuthRecordConverter.toOsgAuthedUser(authRecordDO));
            // The record's auth type code selects the portal service, whose onAuthRecord hook
            // receives the record after it was marked invalid.
            PortalAuthTypeEnum portalAuthType = PortalAuthTypeEnum.resolve(authRecordDO.getAuthType());
            PortalServiceItem<? extends BaseAuthReqVO> item = portalServiceMap.get(portalAuthType);
            if (item == null) {
                log.debug("Cannot find portal service to handle authType: {}", authRecordDO.getAuthType());
            } else {
                item.getService().onAuthRecord(authRecordDO);
            }
        }
        //通知接入点
        Set<String> macs = apRepository.listMacsBySiteInWlanIds(siteId, wids);
        apSetMsgService.sendCloneableListToSiteSet(EapSettingType.ECB_CLIENT_OPERATION, controls, null, macs);
        //处理需要发送给网关的数据
        if (!CollectionUtils.isEmpty(body)) {
            GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
            if (gatewayDO != null) {
                authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
            }
        }
    }

    /**
     * 向网关发送认证撤销消息，并且置无效
     */
    private void revokeGatewayRecords(String siteId, Collection<AuthRecordDO> authRecordDOS) {
        // Same skip rule as revokeRecords, but no AP controls; records without a gateway MAC are
        // still marked invalid and passed to the hook, yet left out of the gateway message.
        if (CollectionUtils.isEmpty(authRecordDOS)) {
            return;
        }

        AuthorizationBody authorizationBody = new AuthorizationBody();
        List<OsgAuthedUser> body = new ArrayList<>();
        authorizationBody.setAuthedUsers(body);
        for (AuthRecordDO authRecordDO : authRecordDOS) {
            if (log.isDebugEnabled()) {
                log.debug("Invalid auth record: {}", authRecordDO);
            }
            if (!authRecordDO.getValid()) {
                continue;
            }
            //数据修改，置为无效
            authRecordDO.setValid(false);
            //如果有gateway_mac
            if (authRecordDO.getGatewayMac() != null) {
                //给网关的记录
                body.add(AuthRecordConverter.toOsgAuthedUser(authRecordDO));
            }
            PortalAuthTypeEnum portalAuthType = PortalAuthTypeEnum.resolve(authRecordDO.getAuthType());
            PortalServiceItem<? extends BaseAuthReqVO> item = portalServiceMap.get(portalAuthType);
            if (item == null) {
                log.debug("Cannot find portal service to handle authType: {}", authRecordDO.getAuthType());
            } else {
                item.getService().onAuthRecord(authRecordDO);
            }
        }
        //处理需要发送给网关的数据
        if (!CollectionUtils.isEmpty(body)) {
            GatewayDO gatewayDO = osgRepoService.getGatewayBySite(siteId);
            if (gatewayDO != null) {
                authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
            }
        }
    }

    /**
     * Only no-auth, simple password and external RADIUS portals use their configured timeout; any
     * other portal type, or a configured value converting to 0, gets the default of 28,800,000 ms
     * (eight hours). A simple password portal converting to 3,600,000 ms keeps that value.
     */
    private long sessionTimeout(PortalSettingPO portalSetting) {
        long timeout = 0L;
        PortalAuthTypeEnum portalAuthType = PortalAuthTypeEnum.resolve(portalSetting.getAuthType());
        if (portalAuthType == PortalAuthTypeEnum.NO_AUTH
                || portalAuthType == PortalAuthTypeEnum.SIMPLE_PASSWORD
                || portalAuthType == PortalAuthTypeEnum.EXTERNAL_RADIUS) {
            timeout = AuthTimeoutUtil.toMillis(portalSetting.getAuthTimeout());
        }

        if (timeout == 0L) {
            timeout = 28800000L;
        }

        return timeout;
    }

    /**
     * Any record found for the device, site, client MAC, SSID name and VLAN counts as already
     * authorized.
     */
    private <T extends BaseAuthReqVO> boolean hasExistingAuthRecord(T authReq) {
        AuthRecordDO authRecord = authRecordRepoService.findAuthRecordByDevice(
                authReq.getAuthDev(), authReq.getSite(), authReq.getClientMac(),
                authReq.getSsidName(), authReq.getVid());
        return authRecord != null;
    }

    /**
     * Builds an unsaved, valid record from the login result; returns null for a null argument or
     * an unknown auth type code, which authorize reports as SAVE_AUTH_RECORD_FAILED.
     */
    private AuthRecordDO buildAuthRecord(AuthResultBO result, BaseAuthReqVO req, String portalId) {
        if (result == null || req == null) {
            return null;
        }

        AuthRecordDO authRecordDO = new AuthRecordDO();
        // Copies every request property whose name and type match a record property; the fields
        // set afterwards override what was copied.
        BeanUtils.copyProperties(req, authRecordDO);
        PortalAuthType portalAuthType = PortalAuthType.fromCode(req.getAuthType());
        if (portalAuthType == null) {
            log.debug("Unknown authType {}", req.getAuthType());
            return null;
        }
        authRecordDO.setAuthType(portalAuthType.code);

        authRecordDO.setPortalId(portalId);

        authRecordDO.setStart(result.getStart());
        authRecordDO.setEnd(result.getEnd());

        authRecordDO.setVoucher(BeanUtil.convert(result.getVoucher(), VoucherEmbedDO.class));
        // When the voucher names a rate limit profile, that profile's matching properties are
        // copied onto the embedded voucher; the local user below is handled the same way.
        if (result.getVoucher() != null && result.getVoucher().getRateLimitId() != null) {
            BeanUtils.copyProperties(rateLimitProfileRepository.findByIdAndSite(result.getVoucher()
                    .getRateLimitId(), authRecordDO.getSite()), authRecordDO.getVoucher());
        }
        authRecordDO.setLocalUser(BeanUtil.convert(result.getLocalUser(), LocalUserEmbedDO.class));
        if (result.getLocalUser() != null && result.getLocalUser().getRateLimitId() != null) {
            BeanUtils.copyProperties(rateLimitProfileRepository.findByIdAndSite(result.getLocalUser()
                    .getRateLimitId(), authRecordDO.getSite()), authRecordDO.getLocalUser());
        }
        authRecordDO.setFbToken(result.getFbToken());
        authRecordDO.setRadiusClientInfo(result.getRadiusClientInfo());

        // Only the SMS token's id is kept, null when no token was issued.
        authRecordDO.setSmsTokenId(result.getSmsToken() == null ? null : result.getSmsToken().getId());

        authRecordDO.setDuration(0L);
        authRecordDO.setTotalDownload(0L);
        authRecordDO.setTotalUpload(0L);
        authRecordDO.setTotalDuration(0L);


        // The network name is set only when the VLAN maps to a known LAN network; otherwise it
        // keeps whatever was copied from the request.
        Integer vid = authRecordDO.getVid();
        if (vid != null) {
            LanNetworkDO lanNetworkDO = lanNetworkRepoService.getByVlan(authRecordDO.getSite(), vid);
            if (lanNetworkDO != null) {
                authRecordDO.setNetworkName(lanNetworkDO.getName());
            }
        }

        authRecordDO.setValid(true);

        return authRecordDO;
    }

    /**
     * Installs the auth-type map read by authorize and the revoke helpers; it must be set before
     * either runs.
     */
    public void setMap(Map<PortalAuthTypeEnum, PortalServiceItem<? extends BaseAuthReqVO>> map) {
        this.portalServiceMap = map;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setAuthMsgService(AuthMsgService authMsgService) {
        this.authMsgService = authMsgService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setPortalSettingService(PortalSettingService portalSettingService) {
        this.portalSettingService = portalSettingService;
    }

    /**
     * Pairs a portal service with its request class under one type parameter, so the class a
     * request is parsed into matches the service that receives it.
     */
    public static class PortalServiceItem<T extends BaseAuthReqVO> {
        private BasePortalService<T> service;
        private Class<T> reqClass;

        public PortalServiceItem(BasePortalService<T> service, Class<T> clazz) {
            this.service = service;
            this.reqClass = clazz;
        }

        public BasePortalService<T> getService() {
            return service;
        }

        public Class<T> getReqClass() {
            return reqClass;
        }
    }

}
