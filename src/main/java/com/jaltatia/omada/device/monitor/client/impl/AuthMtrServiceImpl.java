/*
 * Manages portal authorization records and pushes their effects to access points and the site
 * gateway. recordAuth marks a client's authenticated records for one SSID and WLAN invalid and
 * notifies devices. saveAuthRecords marks a batch invalid, removes duplicate connections, sends
 * one round of device messages per site through expireSiteClients, and posts one AuthExpiredEvent
 * per site. updateClientOnline copies a client's live traffic into its records, sums traffic
 * growth per voucher code or local user name for HotspotTrafficUpdateEvents, and expires the first
 * record over a RADIUS limit. AP messages are ClientControl lists sent to AP MACs looked up by
 * site and WLAN; gateway messages carry OsgAuthedUser lists.
 */
package com.jaltatia.omada.device.monitor.client.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.RadiusTerminateCause;
import com.jaltatia.omada.common.constant.portal.HotspotType;
import com.jaltatia.omada.common.constant.portal.PortalAuthType;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.IpAddressUtil;
import com.jaltatia.omada.device.message.body.AuthorizationBody;
import com.jaltatia.omada.device.message.manage.authentication.OsgAuthedUser;
import com.jaltatia.omada.device.message.manage.config.eap.client.ClientControl;
import com.jaltatia.omada.device.monitor.client.AuthMtrService;
import com.jaltatia.omada.device.monitor.client.cache.RealTimeClient;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.AuthMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.AuthRecordConverter;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.domain.entity.data.AuthRecordDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.LocalUserEmbedDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.RadiusClientInfoDO;
import com.jaltatia.omada.domain.entity.omada.client.embed.VoucherEmbedDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.manager.support.PortalUtils;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.client.AuthExpiredEvent;
import com.jaltatia.omada.manager.event.client.HotspotTrafficUpdateEvent;
import com.jaltatia.omada.manager.repository.client.AuthRecordRepoService;
import com.jaltatia.omada.manager.repository.device.OsgRepoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * 鉴权信息管理服务接口实现类
 *
 */
@KeepClassNameAndSetter
public class AuthMtrServiceImpl implements AuthMtrService {

    @Autowired
    @Lazy
    private ApRepository apRepository;

    private AuthRecordRepoService authRecordRepoService;

    private OsgRepoService osgRepoService;

    private ApSetMsgService apSetMsgService;

    private AuthMsgService authMsgService;

    private EventBusService eventBusService;

    @Override
    public void recordAuth(String site, String clientMac, String ssid, String wlanId) {
        List<AuthRecordDO> authRecordDOList = authRecordRepoService.findAuthenticatedRecords(clientMac, site, ssid, wlanId);

        // With no matching records, no record is saved and no device message is sent.
        if (CollectionUtils.isEmpty(authRecordDOList)) {
            return;
        }

        List<ClientControl> clientControls = new ArrayList<>();
        for (AuthRecordDO authRecordDO : authRecordDOList) {
            authRecordDO.setValid(false);
        }
        // Records are saved as invalid before any device is notified.
        authRecordRepoService.saveAll(authRecordDOList);

        // Two operation-3 controls carrying the SSID are built, one for radio id 0 and one for
        // radio id 1.
        ClientControl clientControl = new ClientControl();
        clientControl.setClientMac(clientMac);
        clientControl.setSsid(ssid);
        clientControl.setRadioId(0);
        clientControl.setOperation(3);
        clientControls.add(clientControl);

        clientControl = new ClientControl();
        clientControl.setClientMac(clientMac);
        clientControl.setSsid(ssid);
        clientControl.setRadioId(1);
        clientControl.setOperation(3);
        clientControls.add(clientControl);

        //apMac,wlanId -> ap
        Set<String> apMacs = apRepository.listMacsBySiteAndWlanId(site, wlanId);
        apSetMsgService.sendCloneableListToSiteSet(EapSettingType.ECB_CLIENT_OPERATION, clientControls, null, apMacs);

        // The gateway is chosen by site here, whereas expireAuthRecord looks it up by the record's
        // gateway MAC.
        GatewayDO gatewayDO = osgRepoService.getGatewayBySite(site);
        if (gatewayDO != null) {
            // Only the first record found is converted and sent to the gateway, even when several
            // matched.
            OsgAuthedUser osgAuthedUser = AuthRecordConverter.toOsgAuthedUser(authRecordDOList.get(0));
            AuthorizationBody authorizationBody = new AuthorizationBody();
            authorizationBody.setAuthedUsers(Lists.newArrayList(osgAuthedUser));
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
        }
    }

    @Override
    public void saveAuthRecords(Collection<AuthRecordDO> authRecords) {
        // site -> portalId -> clientMac -> authRecordIds
        Map<String, Map<String, Map<String, Set<String>>>> authMap = new HashMap<>(16);

        // clientMac去重
        Map<String, Collection<AuthRecordDO>> multiSiteClientMacMap = new HashMap<>();
        Set<String> clientSet = new HashSet<>();

        for (AuthRecordDO authRecord : authRecords) {
            String site = authRecord.getSite();
            String clientMac = authRecord.getClientMac();

            authRecord.setValid(false);

            String portalId = authRecord.getPortalId();
            String authRecordId = authRecord.getId();

            authMap.computeIfAbsent(authRecord.getSite(), key -> new HashMap<>())
                .computeIfAbsent(portalId, key -> new HashMap<>())
                .computeIfAbsent(clientMac, key -> new HashSet<>())
                .add(authRecordId);

            // AP records are keyed by site, MAC, WLAN and SSID; other records by site, MAC and
            // VLAN. For example, two records for one MAC on the same WLAN and SSID give one set of
            // device messages, but both ids still reach authMap.
            String key;
            if (authRecord.getApMac() != null) {
                key = PortalUtils.buildKey(site, clientMac, authRecord.getWlanId(), authRecord.getSsidName());
            } else {
                key = PortalUtils.buildIndexedKey(site, clientMac, authRecord.getVid());
            }
            if (!clientSet.contains(key)) {
                Collection<AuthRecordDO> clientMacs = multiSiteClientMacMap.computeIfAbsent(site, k -> new ArrayList<>());
                clientMacs.add(authRecord);
                clientSet.add(key);
            }
        }

        // 对authRecord 进行处理
        for (Map.Entry<String, Collection<AuthRecordDO>> siteCollectionEntry : multiSiteClientMacMap.entrySet()) {
            expireSiteClients(siteCollectionEntry.getKey(), siteCollectionEntry.getValue());
        }

        // 发送event
        for (Map.Entry<String, Map<String, Map<String, Set<String>>>> clientInfoMap : authMap.entrySet()) {
            eventBusService.post(
                EventChannel.CLIENT,
                new AuthExpiredEvent(clientInfoMap.getKey(), clientInfoMap.getValue()));
        }
    }

    @Override
    public void clearAuthRecords() {
        authRecordRepoService.clearClientTraffic();
    }

    @Override
    public void updateClientOnline(boolean isOnline, RealTimeClient client) {
        if (!client.getAuthed()) {
            return;
        }

        List<AuthRecordDO> authRecordDOList;
        if (client.isWireless()) {
            authRecordDOList = authRecordRepoService.findWirelessRecords(client.getMac(), client.getSite(), client.getSsid(), client.getWlanId());
        } else {
            authRecordDOList = authRecordRepoService.findWiredRecords(client.getMac(), client.getSite(), client.getVid());
        }

        if (CollectionUtils.isEmpty(authRecordDOList)) {
            return;
        }

        List<AuthRecordDO> expiredAuthRecordList = new ArrayList<>(authRecordDOList.size());

        // voucher code to traffic increase map
        Map<String, Long> voucherTrafficByCode = new HashMap<>(authRecordDOList.size());
        Map<String, Long> localUserTrafficByName = new HashMap<>(authRecordDOList.size());

        for (AuthRecordDO authRecordDO : authRecordDOList) {
            //download upload used
            long downloadUsed = client.getTraffic().getAuthedDownload(authRecordDO.getId());
            long uploadUsed = client.getTraffic().getAuthedUpload(authRecordDO.getId());
            // download upload refreshed
            long downloadUsedIncrease = downloadUsed - authRecordDO.getTotalDownload();
            long uploadUsedIncrease = uploadUsed - authRecordDO.getTotalUpload();

            long totalIncrease = downloadUsedIncrease + uploadUsedIncrease;
            // A negative total, such as live 100 against saved 1000, is clamped to 0 so that usage
            // never goes down.
            long increased = totalIncrease <= 0 ? 0 : totalIncrease;

            // traffic statistic
            boolean startCalcVoucherTrafficLimit = isVoucherTrafficLimited(authRecordDO);
            // 本地用户流量
            boolean startCalcLocalUserTrafficLimit = isLocalUserTrafficLimited(authRecordDO);
            // 优先计算电子券流量
            if (startCalcVoucherTrafficLimit) {
                // computeIfPresent returns null for an absent key, and put then seeds it. Two
                // records with one code growing by 300 and 200 give 500.
                if (voucherTrafficByCode.computeIfPresent(
                    authRecordDO.getVoucher().getCode(), (k, v) -> v + increased) == null) {
                    voucherTrafficByCode.put(authRecordDO.getVoucher().getCode(), increased);
                }
            } else if (startCalcLocalUserTrafficLimit) {
                if (localUserTrafficByName.computeIfPresent(
                    authRecordDO.getLocalUser().getUserName(), (k, v) -> v + increased) == null) {
                    localUserTrafficByName.put(authRecordDO.getLocalUser().getUserName(), increased);
                }
            }

            //update and save downloadUsed
            authRecordDO.setTotalDownload(client.getTraffic().getAuthedDownload(authRecordDO.getId()));
            //update and save uploadUsed
            authRecordDO.setTotalUpload(client.getTraffic().getAuthedUpload(authRecordDO.getId()));
            //update and save duration
            long durationUsed = TimeUnit.MILLISECONDS.toSeconds(client.getLastSeen() - authRecordDO.getStart());
            authRecordDO.setTotalDuration(durationUsed);

            // Checked against the totals just updated, so this round's traffic counts toward the
            // limit.
            if (isRadiusLimitExceeded(authRecordDO)) {
                //流量超限
                authRecordDO.setValid(false);

                expiredAuthRecordList.add(authRecordDO);
            }

            if (authRecordDO.getClientName() == null) {
                authRecordDO.setClientName(client.getName());
            }

            // Only missing values are filled, and longIp is derived from the same IP so the two
            // stay consistent.
            if (authRecordDO.getIp() == null && client.getIp() != null) {
                authRecordDO.setIp(client.getIp());
                authRecordDO.setLongIp(IpAddressUtil.ipToLong(authRecordDO.getIp()));
            }
        }

        // Only the first record over its limit gets device messages and an event. Any others are
        // only marked invalid and saved.
        if (!expiredAuthRecordList.isEmpty()) {
            expireAuthRecord(expiredAuthRecordList.get(0));
        }

        // Saving after expireAuthRecord persists the invalid flag and any terminate cause set in
        // isRadiusLimitExceeded.
        authRecordRepoService.saveAll(authRecordDOList);

        this.publishVoucherTraffic(voucherTrafficByCode, client.getSite());
        this.publishLocalUserTraffic(localUserTrafficByName, client.getSite());
    }

    /**
     * Posts nothing for an empty map. Otherwise it posts voucher code to byte increase for the
     * site; publishLocalUserTraffic below does the same keyed by local user name.
     */
    private void publishVoucherTraffic(Map<String, Long> voucherTrafficByCode, String siteId) {

        if (CollectionUtils.isEmpty(voucherTrafficByCode)) {
            return;
        }

        eventBusService.post(
            EventChannel.CLIENT,
            new HotspotTrafficUpdateEvent(siteId, HotspotType.VOUCHER, voucherTrafficByCode));
    }

    private void publishLocalUserTraffic(Map<String, Long> localUserTrafficByName, String siteId) {

        if (CollectionUtils.isEmpty(localUserTrafficByName)) {
            return;
        }

        eventBusService.post(
            EventChannel.CLIENT,
            new HotspotTrafficUpdateEvent(siteId, HotspotType.LOCAL_USER, localUserTrafficByName));
    }

    /**
     * Marks one record invalid, logs the expiry, sends controls to the WLAN's APs when the record
     * has an AP MAC, informs the record's gateway, and posts a single-record AuthExpiredEvent.
     */
    private void expireAuthRecord(AuthRecordDO authRecordDO) {
        if (authRecordDO == null) {
            return;
        }

        authRecordDO.setValid(false);

        // A record with an AP MAC is logged with its SSID; any other record is logged with its
        // network name.
        if (authRecordDO.getApMac() != null) {

            OmadaLogger.log(authRecordDO.getSite(),
                LogEnum.W_C_PRT_EXP, new String[]{authRecordDO.getClientMac(), authRecordDO.getSsidName()});
        } else {

            OmadaLogger.log(authRecordDO.getSite(),
                LogEnum.L_C_AUTH_EXP, new String[]{authRecordDO.getClientMac(), authRecordDO.getNetworkName()});
        }
        String clientMac = authRecordDO.getClientMac();
        String site = authRecordDO.getSite();

        if (authRecordDO.getApMac() != null) {
            List<ClientControl> clientControls = new ArrayList<>();
            String ssid = authRecordDO.getSsidName();
            String wlanId = authRecordDO.getWlanId();

            ClientControl clientControl = new ClientControl();
            clientControl.setClientMac(clientMac);
            clientControl.setSsid(ssid);
            clientControl.setRadioId(0);
            clientControl.setOperation(3);
            clientControls.add(clientControl);

            clientControl = new ClientControl();
            clientControl.setClientMac(clientMac);
            clientControl.setSsid(ssid);
            clientControl.setRadioId(1);
            clientControl.setOperation(3);
            clientControls.add(clientControl);

            // Besides the two per-radio controls, a third operation-2 control carries only the
            // MAC, unlike recordAuth, which sends two.
            clientControl = new ClientControl();
            clientControl.setClientMac(clientMac);
            clientControl.setOperation(2);
            clientControls.add(clientControl);

            //apMac,wlanId -> ap
            Set<String> apMacs = apRepository.listMacsBySiteAndWlanId(site, wlanId);
            apSetMsgService.sendCloneableListToSiteSet(EapSettingType.ECB_CLIENT_OPERATION, clientControls, null, apMacs);
        }

        // The gateway is found by the record's own gateway MAC, so a record whose gateway is not
        // found gets no gateway message.
        GatewayDO gatewayDO = osgRepoService.getGatewayByMac(authRecordDO.getGatewayMac());
        if (gatewayDO != null) {
            OsgAuthedUser osgAuthedUser = AuthRecordConverter.toOsgAuthedUser(authRecordDO);
            AuthorizationBody authorizationBody = new AuthorizationBody();
            authorizationBody.setAuthedUsers(Lists.newArrayList(osgAuthedUser));
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
        }

        eventBusService.post(
            EventChannel.CLIENT,
            new AuthExpiredEvent(authRecordDO.getSite(), authRecordDO.getPortalId(),
                authRecordDO.getClientMac(), authRecordDO.getId()));

    }

    /**
     * Batches expiry messages for one site. AP controls are grouped by WLAN so that each WLAN's
     * APs get one message, and all gateway users go in one authorization body.
     */
    private void expireSiteClients(String site, Collection<AuthRecordDO> clients) {

        AuthorizationBody authorizationBody = new AuthorizationBody();
        List<OsgAuthedUser> osgAuthedUserList = new ArrayList<>();
        authorizationBody.setAuthedUsers(osgAuthedUserList);
        GatewayDO gatewayDO = osgRepoService.getGatewayBySite(site);

        Map<String, List<ClientControl>> clientControlsMap = new HashMap<>();
        for (AuthRecordDO client : clients) {

            // Records from another site are skipped. saveAuthRecords groups by site, so this guard
            // only filters direct misuse.
            if (!Objects.equals(site, client.getSite())) {
                continue;
            }

            String clientMac = client.getClientMac();
            // Ap
            if (client.getApMac() != null) {
                String ssid = client.getSsidName();

                // Each AP record adds the same three controls as expireAuthRecord, appended to its
                // WLAN's list.
                List<ClientControl> controls = clientControlsMap
                    .computeIfAbsent(client.getWlanId(), k -> new ArrayList<>());

                ClientControl control = new ClientControl();
                control.setClientMac(clientMac);
                control.setSsid(ssid);
                control.setRadioId(0);
                control.setOperation(3);
                controls.add(control);

                control = new ClientControl();
                control.setClientMac(clientMac);
                control.setSsid(ssid);
                control.setRadioId(1);
                control.setOperation(3);
                controls.add(control);

                control = new ClientControl();
                control.setClientMac(clientMac);
                control.setOperation(2);
                controls.add(control);
            }

            // Gateway users are collected only when the site has a gateway; without one, only AP
            // messages go out.
            if (gatewayDO != null) {
                OsgAuthedUser osgAuthedUser = AuthRecordConverter.toOsgAuthedUser(client);
                osgAuthedUserList.add(osgAuthedUser);
            }
        }

        for (Map.Entry<String, List<ClientControl>> entry : clientControlsMap.entrySet()) {
            String wlanId = entry.getKey();
            List<ClientControl> clientControls = entry.getValue();
            if (CollectionUtils.isEmpty(clientControls)) {
                continue;
            }

            Set<String> apMacs = apRepository.listMacsBySiteAndWlanId(site, wlanId);
            apSetMsgService.sendCloneableListToSiteSet(EapSettingType.ECB_CLIENT_OPERATION, clientControls, null, apMacs);
        }

        // No gateway message is sent when no record for this site was collected.
        if (gatewayDO != null && !CollectionUtils.isEmpty(osgAuthedUserList)) {
            authMsgService.authorizeDevice(authorizationBody, DeviceTypeEnum.GATEWAY, gatewayDO.getMac());
        }
    }

    /**
     * True only for voucher-type records whose voucher has traffic limits switched on (a null flag
     * counts as off) and a non-null limit. The limit value is not compared here; it only decides
     * whether traffic is summed.
     */
    private boolean isVoucherTrafficLimited(AuthRecordDO authRecordDO) {
        VoucherEmbedDO voucherEmbedDO = authRecordDO.getVoucher();
        if (Objects.equals(PortalAuthType.VOUCHER.code, authRecordDO.getAuthType())
            && voucherEmbedDO != null
            && Boolean.TRUE.equals(voucherEmbedDO.getTrafficLimitEnable())
            && voucherEmbedDO.getTrafficLimit() != null) {
            return true;
        }
        return false;
    }

    /**
     * Same test as the voucher check, applied to local-user records and their embedded user.
     */
    private boolean isLocalUserTrafficLimited(AuthRecordDO authRecordDO) {
        LocalUserEmbedDO localUserEmbedDO = authRecordDO.getLocalUser();
        if (Objects.equals(PortalAuthType.LOCAL_USER.code, authRecordDO.getAuthType())
            && localUserEmbedDO != null
            && Boolean.TRUE.equals(localUserEmbedDO.getTrafficLimitEnable())
            && localUserEmbedDO.getTrafficLimit() != null) {
            return true;
        }
        return false;
    }

    /**
     * Applies to hotspot-RADIUS and external-RADIUS records, and both limits must be non-null. A
     * limit of 0 or less disables that direction. For example, a down limit of 1000 with 1000
     * downloaded is exceeded, while an up limit of 0 is ignored.
     */
    private boolean isRadiusLimitExceeded(AuthRecordDO authRecordDO) {
        RadiusClientInfoDO radiusClientInfoDO = authRecordDO.getRadiusClientInfo();
        if ((Objects.equals(PortalAuthType.HOTSPOT_RADIUS.code, authRecordDO.getAuthType())
            || Objects.equals(PortalAuthType.EXTERNAL_RADIUS.code, authRecordDO.getAuthType()))
            && radiusClientInfoDO != null
            && radiusClientInfoDO.getDownLimit() != null
            && radiusClientInfoDO.getUpLimit() != null
            && ((radiusClientInfoDO.getDownLimit() > 0
            && authRecordDO.getTotalDownload() >= radiusClientInfoDO.getDownLimit())
            || (radiusClientInfoDO.getUpLimit() > 0
            && authRecordDO.getTotalUpload() >= radiusClientInfoDO.getUpLimit()))) {

            // The traffic-limit cause is set only when no positive cause is recorded, so an
            // earlier cause is kept.
            if (radiusClientInfoDO.getAcctTerminateCause() == null
                || radiusClientInfoDO.getAcctTerminateCause() <= 0) {
                radiusClientInfoDO.setAcctTerminateCause(RadiusTerminateCause.TRAFFIC_LIMIT_EXCEEDED.getCode());
            }
            return true;
        }
        return false;
    }

    public void setAuthRecordRepoService(AuthRecordRepoService authRecordRepoService) {
        this.authRecordRepoService = authRecordRepoService;
    }

    public void setOsgRepoService(OsgRepoService osgRepoService) {
        this.osgRepoService = osgRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setAuthMsgService(AuthMsgService authMsgService) {
        this.authMsgService = authMsgService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
