/*
 * Applies user edits to wireless access points and reports per-site radio statistics. Config
 * requests go from applyApConfig or applyApConfigToList, through site and per-device locks, into
 * configSingleAp. There a chain of sync methods merges the request into the stored ApDO, clears
 * most unchanged request fields, saves the record and sends the remaining delta to the device.
 * WLAN group changes take a separate path that rebuilds the AP's SSID overrides and sends SSID,
 * ACL and URL filtering settings together. Channel checks and transmit power derivation use
 * per-band channel detail lists and device power limits, while the statistics methods read live
 * radio data from RealTimeDeviceCache.
 */
package com.jaltatia.omada.service.device.eap.impl;

import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDetailVO;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.common.constant.RateDensityConstants;
import com.jaltatia.omada.common.constant.TxPowerLevel;
import com.jaltatia.omada.common.dto.UserInfoDTO;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.common.util.validation.InputValidator;
import com.jaltatia.omada.device.message.manage.config.eap.EapAclConfig;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.eap.ManagementVlanConfig;
import com.jaltatia.omada.device.message.manage.config.eap.SsidC;
import com.jaltatia.omada.device.message.manage.config.eap.SsidConfig;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.EapUrlFilteringEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.SsidEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapAclEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.EapSettingEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.eap.SsidOverrideEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.support.DeviceManagerUtils;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.service.device.TagService;
import com.jaltatia.omada.service.device.eap.ApChannelService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.service.device.eap.bo.ApInterferenceBO;
import com.jaltatia.omada.service.device.eap.bo.ApStatDTO;
import com.jaltatia.omada.service.device.eap.bo.ApWlanGroupChangeBO;
import com.jaltatia.omada.service.site.SsidOverrideService;
import com.jaltatia.omada.service.site.dashboard.vo.network.ApInterferenceVO;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.service.vo.dashboard.ApChannelStatVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Per-AP writes run inside deviceWriteLocked from LockWrapperService, keyed by the AP's MAC; the
 * lambda's OperationResponse is read back with get(). Where a method needs both the site lock from
 * SiteLockManager and a device lock, the site lock is taken first.
 */
public class ApServiceImpl extends LockWrapperService implements ApService {
    private static final Logger logger = LoggerFactory.getLogger(ApServiceImpl.class);

    /**
     * Only apRepository, lanNetworkRepository and wlanGroupRepository are field-autowired. The
     * other collaborators below stay null until their setters at the end of the class are called.
     */
    @Autowired
    private ApRepository apRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    private ApRepoService apRepoService;

    @Autowired
    private WlanGroupRepository wlanGroupRepository;

    private SsidRepoService ssidRepoService;

    private TagService tagService;

    private ApSetMsgService apSetMsgService;

    private EapSettingEncoder eapSettingEncoder;

    private SsidService ssidService;

    private SsidOverrideService ssidOverrideService;

    private SsidEncoder ssidEncoder;

    private RoamingMtrService roamingMtrService;

    private EapAclEncoder eapAclEncoder;

    private EapUrlFilteringEncoder eapUrlFilteringEncoder;

    private ClientMtrService clientMtrService;

    private ApChannelMtrService apChannelMtrService;

    private ApChannelService apChannelService;

    private SiteSettingRepoService siteSettingRepoService;

    private ApMtrService apMtrService;

    private MeshService meshService;

    /**
     * Resends the management VLAN to the APs whose management VLAN network is the given LAN
     * network, so they pick up its current VLAN id. Each MAC is handled in its own
     * deviceWriteLocked call, one after another.
     */
    @Override
    public void updateLanNetwork(LanNetworkDO lanNetworkDO) {
        // A null or empty MAC list returns before any lock is taken.
        List<String> macList = apRepository.listMacsByMvlanNetwork(lanNetworkDO);
        if (CollectionUtils.isEmpty(macList)) {
            return;
        }
        for (String mac : macList) {
            deviceWriteLocked(mac,
                    () -> {
                        // The AP is read again inside the lock rather than reused from the list
                        // query, so an edit committed before the lock was granted is seen.
                        ApDO apDO = apRepository.findByMac(mac);
                        // The VLAN is resolved from the AP's stored network id, not from the
                        // lanNetworkDO argument, so the value comes from what the repository
                        // holds.
                        Integer vlan = lanNetworkRepository.getVlanByLanNetwork(apDO.getMvlanNetworkId());
                        ManagementVlanConfig mvlanConfig = EapSettingEncoder.buildManagementVlan(apDO.getMvlanEnable(), vlan);

                        // The config is built in every case but sent only when management VLAN is
                        // enabled. A disabled AP keeps its network reference and gets nothing
                        // pushed.
                        if (apDO.getMvlanEnable()) {
                            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_MANAGEMENT_VLAN, mvlanConfig, apDO.getMac(), true, null, true);
                        }
                        return OperationResponse.SUCCESS;
                    }).get();
        }
    }

    /**
     * Moves the APs whose management VLAN uses the removed LAN network onto the site's primary
     * network. The new id is saved even when management VLAN is disabled, so the stored reference
     * no longer names the removed network. Only enabled APs receive a push.
     */
    @Override
    public void removeLanNetwork(LanNetworkDO lanNetworkDO) {
        List<String> macList = apRepository.listMacsByMvlanNetwork(lanNetworkDO);
        if (CollectionUtils.isEmpty(macList)) {
            return;
        }
        //change to default lan network
        LanNetworkDO network = lanNetworkRepository.findBySiteAndPrimary(lanNetworkDO.getSite(), true);
        // The primary network is looked up once before the loop, so every AP in the list gets the
        // same network id and VLAN.
        for (String mac : macList) {
            deviceWriteLocked(mac, () -> {
                ApDO apDO = apRepository.findByMac(mac);
                apDO.setMvlanNetworkId(network.getId());
                apRepository.save(apDO);

                if (apDO.getMvlanEnable()) {
                    ManagementVlanConfig mvlanConfig =
                            EapSettingEncoder.buildManagementVlan(
                                    apDO.getMvlanEnable(),
                                    network.getVlan()
                            );
                    apSetMsgService.sendCloneable(EapSettingType.ECB_MANAGEMENT_VLAN, mvlanConfig, apDO.getMac(), null);
                }
                return OperationResponse.SUCCESS;
            }).get();
        }
    }

    /**
     * Batch variant of applyApConfig. All checks run before any lock or write: a null template is
     * a parameter error, and a single MAC outside siteId rejects the whole batch with
     * INVALID_PERMISSION before any AP is touched. When the template has a non-empty WLAN id, only
     * the WLAN group is applied through applyWlanGroupToAps, and every other field of the request
     * is ignored.
     */
    @Override
    public OperationResponse applyApConfigToList(
            String siteId,
            List<String> macs,
            ApDO apDO,
            List<String> tags,
            String lanNetworkId) {
        if (apDO == null) {
            return OperationResponse.PARAM_ERROR;
        }
        for (String mac : macs) {
            if (!DeviceParseUtil.matchSite(siteId, findSiteIdOfAp(mac))) {
                return OperationResponse.INVALID_PERMISSION;
            }
        }
        // ap name not allow to batch config
        apDO.setName(null);
        // A static IP mode is refused for a batch. Other modes pass through and are merged per AP
        // by syncIpSetting.
        IpSettingDO ipSettingDO = apDO.getIpSetting();
        if (ipSettingDO != null && IpMode.Mode.STATIC.equals(ipSettingDO.getMode())) {
            return new OperationResponse(ErrorCode.BATCH_MODIFY_AP_IP_MODE_INVALID);
        }

        // apply wlan group to aps, should get site lock firstly
        if (!StringUtil.isEmpty(apDO.getWlanId())) {
            // apply wlan group to aps
            return applyWlanGroupToAps(apDO, siteId, macs);
        }

        // normalize the incoming tags
        if (tags != null) {
            // Writes through this reference are blocked during per-AP processing; the wrapper is a
            // view over the caller's list.
            tags = Collections.unmodifiableList(tags);
        }

        // find management lan network
        if (lanNetworkId != null) {
            // The network id is written onto the template before any copy is made, so each per-AP
            // copy carries it. An unknown id aborts the batch before any AP changes.
            LanNetworkDO lanNetworkDO = lanNetworkRepository.findById(lanNetworkId).orElse(null);
            if (lanNetworkDO == null) {
                return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
            }
            apDO.setMvlanNetworkId(lanNetworkDO.getId());
        }

        // other settings, should get site lock firstly
        if (hasSettingChanges(apDO, tags)) {
            // The site lock is taken only when hasSettingChanges sees management VLAN, tag, radio
            // or WLAN fields. Other edits go straight to batchConfigAps and rely on each AP's
            // device lock alone.
            Lock lock = SiteLockManager.getLock(siteId);
            lock.lock();
            try {
                return batchConfigAps(siteId, macs, apDO, tags);
            } finally {
                lock.unlock();
            }
        }

        return batchConfigAps(siteId, macs, apDO, tags);
    }

    /**
     * Single-AP variant. Unlike the batch path, it keeps the name, accepts a static IP mode, and
     * takes the WLAN branch on any non-null WLAN id. In that branch the rest of the request is
     * ignored.
     */
    @Override
    public OperationResponse applyApConfig(
            String siteId, String mac, ApDO apDO, List<String> tags, String lanNetworkId) {
        if (!DeviceParseUtil.matchSite(siteId, findSiteIdOfAp(mac))) {
            return OperationResponse.INVALID_PERMISSION;
        }
        if (apDO.getWlanId() != null) {
            Lock lock = SiteLockManager.getLock(siteId);
            lock.lock();
            try {
                // The change info is loaded after the site lock is taken, in the same order
                // applyWlanGroupToAps uses.
                ApWlanGroupChangeBO apWlanGroupChangeBO = loadWlanGroupChangeInfo(siteId, apDO.getWlanId());
                return applyWlanGroupToAp(apDO, siteId, mac, apWlanGroupChangeBO);
            } finally {
                lock.unlock();
            }
        }

        if (hasSettingChanges(apDO, tags)) {
            Lock lock = SiteLockManager.getLock(siteId);
            lock.lock();
            try {
                if (lanNetworkId != null) {
                    LanNetworkDO lanNetworkDO = lanNetworkRepository.findById(lanNetworkId).orElse(null);
                    if (lanNetworkDO == null) {
                        return new OperationResponse(ErrorCode.NETWORK_IS_NOT_EXISTED);
                    }
                    apDO.setMvlanNetworkId(lanNetworkDO.getId());
                }
                return configSingleAp(siteId, mac, apDO, tags);
            } finally {
                lock.unlock();
            }
        }

        return configSingleAp(siteId, mac, apDO, tags);
    }

    /**
     * Prefers the live connection cache and falls back to the stored record. It returns null when
     * neither knows the MAC, and the callers then pass that null to matchSite.
     */
    private String findSiteIdOfAp(String mac) {
        RealTimeDevice realTimeDevice = RealTimeDeviceCache.getDevice(mac);
        if (realTimeDevice != null) {
            return realTimeDevice.getSite();
        }
        ApDO apDO = apRepoService.getApByMac(mac);
        if (apDO != null) {
            return apDO.getSite();
        }
        return null;
    }

    /**
     * Decides only whether the site lock is needed, not whether anything will be saved. Name, LED,
     * IP, SNMP, load balance, RSSI, QoS, LAN port and OFDMA fields never make it true. A
     * management VLAN flag counts only when it is TRUE. For example, a request with only
     * ledSetting set and tags == null returns false.
     */
    private boolean hasSettingChanges(ApDO apDO, List<String> tags) {
        if (Boolean.TRUE.equals(apDO.getMvlanEnable())
                || tags != null
                || apDO.getRadio() != null
                || apDO.getRadio5g() != null
                || apDO.getWlanId() != null) {
            return true;
        }
        return false;
    }

    /**
     * Each AP gets its own copy of the template because the sync methods write into the request
     * object, for example by clearing unchanged fields or filling radio gaps from the stored AP.
     * Processing stops at the first failure with no rollback. For MACs [A, B, C] where B fails, A
     * keeps its new settings, C is untouched and B's response is returned. succeedMacs only feeds
     * the warning log.
     */
    private OperationResponse batchConfigAps(
            String siteId, List<String> macs, ApDO apDO, List<String> tags) {
        Set<String> succeedMacs = new HashSet<>();
        for (String mac : macs) {
            ApDO copyDO = copyApDO(apDO);
            OperationResponse operationResponse = configSingleAp(siteId, mac, copyDO, tags);
            if (!operationResponse.success()) {
                logger.warn(
                        "Failed to batch config aps: {}, failed ap: {}, succeed: {}",
                        macs,
                        mac,
                        succeedMacs);
                return operationResponse;
            }
            succeedMacs.add(mac);
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Runs under the AP's device write lock. Each sync step merges one setting group into the
     * stored oldDO and reports whether it changed. Most steps also clear the request field when
     * nothing changed, so apDO ends up as the delta that encodeSettings turns into a device
     * message. Save, client-status refresh and the push happen only if some group changed; a
     * tag-only request saves nothing here and leaves tags to TagService.
     */
    @SuppressWarnings("unchecked")
    private OperationResponse configSingleAp(
            String siteId, String mac, ApDO apDO, List<String> tags) {
        return deviceWriteLocked(mac,
                () -> {
                    boolean settingChanged = false;

                    ApDO oldDO = apRepository.findByMac(mac);
                    if (oldDO == null) {
                        logger.warn("Ap {} does not exist", mac);
                        //it's a rare problem, need to remove this lock in deviceLockManager
                        DeviceLockManager.removeLock(mac);
                        return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
                    }

                    // The name sync is called on its own line, so it runs even when syncLedSetting
                    // already returned true. If it were the right operand of the OR below,
                    // short-circuiting could skip it.
                    boolean nameChanged = syncApName(apDO, oldDO);
                    if (syncLedSetting(apDO, oldDO) || nameChanged) {
                        settingChanged = true;
                    }

                    // The upgrade check comes after syncIpSetting has already changed oldDO in
                    // memory. Returning here skips the save and every later group, so the stored
                    // record stays as it was.
                    boolean ipChanged = syncIpSetting(apDO, oldDO);
                    if (ipChanged) {
                        settingChanged = true;
                        // ip changed need check upgrade status
                        RealTimeDevice device = RealTimeDeviceCache.getDevice(mac);
                        if (device != null && device.isUpgrading()) {
                            return new OperationResponse(ErrorCode.UPGRADE_DEVICE_UPGRADING);
                        }
                    }

                    boolean radioChanged = syncRadioSettings(apDO, oldDO);
                    if (radioChanged) {
                        settingChanged = true;
                    }

                    if (syncMvlanSettings(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncSnmpSettings(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncLoadBalance(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncRssiThreshold(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncQosSettings(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncLanPortSettings(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    if (syncOfdmaSettings(apDO, oldDO)) {
                        settingChanged = true;
                    }

                    // apply tag
                    if (tags != null) {
                        // Tags are applied before the save: a tag failure returns without
                        // persisting any setting merged above.
                        OperationResponse operationResponse = applyTagChange(siteId, mac, tags);
                        if (!operationResponse.success()) {
                            return operationResponse;
                        }
                    }

                    if (settingChanged) {
                        // The record returned by save supplies the client-status name and is
                        // passed to encodeSettings as the full state, with apDO as the delta. A
                        // null encoder result means there is nothing to send.
                        oldDO = apRepository.save(oldDO);
                        clientMtrService.updateClientStatus(siteId, mac, DeviceTypeEnum.AP, oldDO.getName());
                        MultiSettingContainer settingMessage = eapSettingEncoder.encodeSettings(apDO, siteId, oldDO);
                        if (null != settingMessage) {
                            apSetMsgService.sendSettingToDevice(settingMessage, mac, null);
                        }
                    }

                    // Only radio edits clear the roaming neighbor list here, with false as the
                    // flag; the WLAN paths pass true.
                    if (radioChanged) {
                        roamingMtrService.clearNeighborList(mac, false);
                    }
                    // The response is built from oldDO. When nothing changed, that is just the
                    // record loaded at the top.
                    return new OperationResponse(ErrorCode.OK, ApDetailVO.trans(oldDO));
                }
        ).get();
    }

    /**
     * An empty name means keep the current one. An unchanged name is cleared in the request so the
     * encoder does not resend it. A real change also updates the live cache entry, so readers of
     * RealTimeDeviceCache see the new name at once.
     */
    private boolean syncApName(ApDO apDO, ApDO oldDO) {
        String newName = apDO.getName();
        if (!StringUtil.isEmpty(newName)
                && !Objects.equals(oldDO.getName(), newName)) {

            //change new name and push config
            oldDO.setName(newName);

            //change socket cache
            RealTimeAp socketAp = (RealTimeAp) RealTimeDeviceCache.getDevice(oldDO.getMac());
            if (socketAp != null) {
                socketAp.setName(newName);
            }

            return true;
        }
        apDO.setName(null);
        return false;
    }

    /**
     * A null LED value means no LED request. A value equal to the stored one is cleared in the
     * request and reported as no change; for example, stored 1 and requested 1 gives a null
     * request field and false.
     */
    private boolean syncLedSetting(ApDO apDO, ApDO oldDO) {
        Integer ledSetting = apDO.getLedSetting();
        if (ledSetting != null) {
            if (!oldDO.getLedSetting().equals(ledSetting)) {
                oldDO.setLedSetting(ledSetting);
                return true;
            }
            apDO.setLedSetting(null);
            return false;
        }
        return false;
    }

    /**
     * A null IP setting leaves the stored one alone. An unchanged one is cleared in the request so
     * the encoder skips it.
     */
    private boolean syncIpSetting(ApDO apDO, ApDO oldDO) {
        IpSettingDO ipSettingDO = apDO.getIpSetting();
        // currently allow null
        if (ipSettingDO == null) {
            return false;
        }

        IpSettingDO oldIp = oldDO.getIpSetting();
        if (!isIpSettingChanged(ipSettingDO, oldIp)) {
            apDO.setIpSetting(null);
            return false;
        }

        //update ip
        oldIp.setMode(ipSettingDO.getMode());
        // The mode is copied first. Static mode copies address, mask, gateway and both DNS entries
        // and logs the new address. Other modes leave those static fields as stored and copy only
        // the fallback settings.
        if (Objects.equals(ipSettingDO.getMode(), IpMode.Mode.STATIC)) {
            oldIp.setConfigIp(ipSettingDO.getConfigIp());
            oldIp.setConfigMask(ipSettingDO.getConfigMask());
            oldIp.setConfigGate(ipSettingDO.getConfigGate());
            oldIp.setPreferredDNS(ipSettingDO.getPreferredDNS());
            oldIp.setAlternateDNS(ipSettingDO.getAlternateDNS());

            OmadaLogger.log(oldDO.getSite(),
                    LogEnum.DEV_IP_C,
                    new String[]{DeviceTypeEnum.AP.getType(),
                            oldDO.getMac(),
                            ipSettingDO.getConfigIp(),
                            ipSettingDO.getConfigMask()});
            return true;
        }
        oldIp.setFallback(ipSettingDO.getFallback());
        // Fallback address fields are copied and logged only when fallback is on. Turning fallback
        // off keeps the old fallback address in storage but still reports a change through the
        // return below.
        if (Boolean.TRUE.equals(ipSettingDO.getFallback())) {
            oldIp.setFallbackIp(ipSettingDO.getFallbackIp());
            oldIp.setFallbackMask(ipSettingDO.getFallbackMask());
            oldIp.setFallbackGate(ipSettingDO.getFallbackGate());
            OmadaLogger.log(oldDO.getSite(),
                    LogEnum.DEV_IP_C,
                    new String[]{DeviceTypeEnum.AP.getType(),
                            oldDO.getMac(),
                            ipSettingDO.getFallbackIp(),
                            ipSettingDO.getFallbackMask()});
        }
        return true;
    }

    /**
     * Compares only the fields that syncIpSetting would write for the new mode. For example, a
     * different static address under a non-static mode counts as no change. A mode change alone is
     * enough. The DNS entries use Objects.equals, while the other fields go through
     * InputValidator.isChanged.
     */
    private boolean isIpSettingChanged(IpSettingDO newIpSetting, IpSettingDO oldIpSetting) {
        String newMode = newIpSetting.getMode();
        if (InputValidator.isChanged(newMode, oldIpSetting.getMode())) {
            return true;
        }

        if (newMode.equals(IpMode.Mode.STATIC)) {
            return InputValidator.isChanged(newIpSetting.getConfigIp(), oldIpSetting.getConfigIp())
                    || InputValidator.isChanged(newIpSetting.getConfigGate(), oldIpSetting.getConfigGate())
                    || InputValidator.isChanged(newIpSetting.getConfigMask(), oldIpSetting.getConfigMask())
                    || !Objects.equals(
                    newIpSetting.getPreferredDNS(), oldIpSetting.getPreferredDNS())
                    || !Objects.equals(newIpSetting.getAlternateDNS(), oldIpSetting.getAlternateDNS());
        }
        if (InputValidator.isChanged(newIpSetting.getFallback(), oldIpSetting.getFallback())) {
            return true;
        }

        if (Boolean.TRUE.equals(newIpSetting.getFallback())) {
            return InputValidator.isChanged(newIpSetting.getFallbackIp(), oldIpSetting.getFallbackIp())
                    || InputValidator.isChanged(newIpSetting.getFallbackMask(), oldIpSetting.getFallbackMask())
                    || InputValidator.isChanged(newIpSetting.getFallbackGate(), oldIpSetting.getFallbackGate());
        }
        return false;
    }

    /**
     * Missing radio fields are filled from the stored radio first, so validation sees a complete
     * RadioDO. Band 0 checks getRadio and band 1 checks getRadio5g. A band that fails
     * isRadioSettingValid leaves the stored radio in place and does not count as a change.
     */
    private boolean syncRadioSettings(ApDO apDO, ApDO oldDO) {
        boolean needPushConfig = false;
        syncRadioChannelSettings(apDO, oldDO);
        if (apDO.getRadio() != null && oldDO.getRadio() != null) {
            if (isRadioSettingValid(oldDO, 0, apDO.getRadio())) {
                // Enabling replaces the whole stored radio. Disabling flips only the flag, so
                // channel, width and power survive for a later re-enable.
                if (apDO.getRadio().getRadioEnable()) {
                    oldDO.setRadio(apDO.getRadio());
                } else {
                    //keep other setting,but change radioEnable
                    oldDO.getRadio().setRadioEnable(apDO.getRadio().getRadioEnable());
                }
                // The request now points at the merged stored radio, so the encoder sends the full
                // band settings, not only the fields the caller supplied.
                apDO.setRadio(oldDO.getRadio());
                needPushConfig = true;
            }
        }

        if (apDO.getRadio5g() != null && oldDO.getRadio5g() != null) {
            if (isRadioSettingValid(oldDO, 1, apDO.getRadio5g())) {
                if (apDO.getRadio5g().getRadioEnable()) {
                    oldDO.setRadio5g(apDO.getRadio5g());
                } else {
                    //keep other setting,but change radioEnable
                    oldDO.getRadio5g().setRadioEnable(apDO.getRadio5g().getRadioEnable());
                }
                apDO.setRadio5g(oldDO.getRadio5g());
                needPushConfig = true;
            }
        }
        //push radio setting
        return needPushConfig;
    }

    /**
     * Holds the site lock for the whole batch. It loads the group's SSIDs, ACL and URL filtering
     * config once and shares that ApWlanGroupChangeBO across all APs. Like batchConfigAps, it
     * stops at the first failure without rollback.
     */
    private OperationResponse applyWlanGroupToAps(ApDO apDO, String siteId, List<String> macs) {
        Lock lock = SiteLockManager.getLock(siteId);
        lock.lock();
        try {
            Set<String> succeedMacs = new HashSet<>();
            ApWlanGroupChangeBO apWlanGroupChangeBO = loadWlanGroupChangeInfo(siteId, apDO.getWlanId());
            for (String mac : macs) {
                OperationResponse operationResponse =
                        applyWlanGroupToAp(apDO, siteId, mac, apWlanGroupChangeBO);
                if (!operationResponse.success()) {
                    logger.warn(
                            "Failed to batch config aps: {}, failed ap: {}, succeed: {}",
                            macs,
                            mac,
                            succeedMacs);
                    return operationResponse;
                }
                succeedMacs.add(mac);
            }
            return OperationResponse.SUCCESS;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Both callers hold the site lock when they call this. Moving to a different group rebuilds
     * the overrides and sends the group's settings in one message. Staying in the same group
     * applies the request's overrides one at a time.
     */
    private OperationResponse applyWlanGroupToAp(
            ApDO apDO, String siteId, String mac, ApWlanGroupChangeBO apWlanGroupChangeBO) {
        if (apDO == null || StringUtil.isEmpty(apDO.getWlanId())) {
            return OperationResponse.PARAM_ERROR;
        }

        // continue to process applying wlan group for eap
        ApDO oldApDO = apRepoService.getApByMac(mac);
        if (oldApDO == null) {
            return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
        }

        // Same group with no overrides is a no-op success. Same group with overrides goes to the
        // per-override branch below.
        if (apDO.getWlanId().equals(oldApDO.getWlanId())
                && CollectionUtils.isEmpty(apDO.getSsidOverrides())) {
            // already apply to eap
            return OperationResponse.SUCCESS;
        }

        String wlanGroupId = apDO.getWlanId();
        WlanGroupDO wlanGroupDO = wlanGroupRepository.findByWlanId(wlanGroupId);
        if (wlanGroupDO == null) {
            logger.warn("WLAN group {} doesn't exist", wlanGroupId);
            return new OperationResponse(ErrorCode.WLAN_GROUP_NOT_EXIST);
        }

        // The group must belong to the stored AP's own site; siteId from the request is not what
        // is compared here.
        if (!oldApDO.getSite().equals(wlanGroupDO.getSite())) {
            logger.warn("Not allowed to apply WLAN Group to an AP which belongs to a different site!");
            return new OperationResponse(ErrorCode.AP_SET_WLAN_GROUP_NOT_IN_SAME_SITE);
        }

        if (!wlanGroupId.equals(oldApDO.getWlanId())) {
            // Old SSIDs come from the AP's current group in the AP's stored site, and new SSIDs
            // from siteId. The request's overrides, not the stored ones, are matched against the
            // new SSIDs to seed the new override list.
            List<SsidDO> oldSsidList =
                    ssidRepoService.listSsidsByWlanId(
                            oldApDO.getSite(),
                            oldApDO.getWlanId());
            List<SsidDO> newSsidList =
                    ssidRepoService.listSsidsByWlanId(siteId, apDO.getWlanId());
            List<SsidOverrideDO> ssidOverrides =
                    buildSsidOverrides(newSsidList, apDO.getSsidOverrides());

            // The lists are computed before the device lock. The AP is then read again under the
            // lock, because the first read was unlocked and applyWlanGroupChange should work on
            // the current record.
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                oldApDO = apRepoService.getApByMac(mac);
                if (oldApDO == null) {
                    return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
                }
                applyWlanGroupChange(oldApDO, wlanGroupDO, oldSsidList, ssidOverrides, apWlanGroupChangeBO);
            } finally {
                lock.unlock();
            }
            // The neighbor list is cleared after the device lock is released, with true as the
            // flag, in addition to the false-flag clear inside applyWlanGroupChange.
            roamingMtrService.clearNeighborList(oldApDO.getMac(), true);
            return new OperationResponse(ErrorCode.OK, buildWlanResult(mac));
        } else {
            // Each override goes through updateSsidOverride, which checks, saves and sends it
            // separately. Overrides that succeed stay applied if a later one fails.
            for (SsidOverrideDO ssidOverride : apDO.getSsidOverrides()) {
                OperationResponse overrideResponse = updateSsidOverride(siteId, mac, ssidOverride);
                if (!overrideResponse.success()) {
                    return overrideResponse;
                }
            }
            roamingMtrService.clearNeighborList(mac, true);
            return new OperationResponse(ErrorCode.OK, buildWlanResult(mac));
        }
    }

    /**
     * Builds an untyped map with mac, wlanId and ssidOverrides from the saved record. It returns
     * null if the AP has vanished, and that null then becomes the response payload.
     */
    private Map buildWlanResult(String mac) {
        ApDO newApDO = apRepository.findByMac(mac);
        if (newApDO == null) {
            return null;
        }
        Map dto = new HashMap();
        dto.put("mac", mac);
        dto.put("wlanId", newApDO.getWlanId());
        dto.put("ssidOverrides", newApDO.getSsidOverrides());
        return dto;
    }

    /**
     * Called with the AP's device lock held. The parameter named newSsidList holds the new SSID
     * overrides, not SsidDO entries. The record is saved before the settings message is sent.
     */
    private ApDO applyWlanGroupChange(
            ApDO oldApDO,
            WlanGroupDO wlanGroupDO,
            List<SsidDO> oldSsidList,
            List<SsidOverrideDO> newSsidList,
            ApWlanGroupChangeBO apWlanGroupChangeBO) {
        // The BO's add list, shared by every AP in a batch, is copied into a new list, and only
        // the copy is handed to the SSID refresh calls.
        ArrayList<SsidDO> addSsidList = new ArrayList<>(apWlanGroupChangeBO.getAddSsids());
        // The old overrides are captured before setSsidOverrides replaces them, because
        // refreshApSsidRecord takes both the old and the new lists.
        List<SsidOverrideDO> oldSsidOverrideList = oldApDO.getSsidOverrides();
        oldApDO.setWlanId(wlanGroupDO.getWlanId());

        oldApDO.setWlanName(wlanGroupDO.getName());
        oldApDO.setSsidOverrides(newSsidList);
        apRepository.save(oldApDO);

        logger.debug("set wlan group, send ssids and rate limits, {}", oldApDO.getMac());
        // One container collects the SSID, association, ACL and URL filtering entries, so the
        // device gets a single sendSettingToDevice call for the whole group change.
        MultiSettingContainer<EapSettingType> settingMessage = new MultiSettingContainer<>(8);
        ssidService.refreshApSsidRecord(
                oldSsidList,
                oldSsidOverrideList,
                addSsidList,
                newSsidList,
                settingMessage);

        ssidService.refreshAssocConfigOfAddSsids(oldApDO, addSsidList, settingMessage);

        // prepare new wlan group config
        EapAclConfig eapAclConfig = apWlanGroupChangeBO.getEapAclConfig();
        if (eapAclConfig != null) {
            settingMessage.putCloneable(EapSettingType.ECB_ACL, eapAclConfig);
        }

        EapUrlFilteringConfig eapUrlFilteringConfig = apWlanGroupChangeBO.getEapUrlFilteringConfig();
        if (eapUrlFilteringConfig != null) {
            settingMessage.putCloneable(EapSettingType.ECB_URL_FILTERING, eapUrlFilteringConfig);
        }

        apSetMsgService.sendSettingToDevice(settingMessage, oldApDO.getMac(), null);

        // set roaming config to false
        roamingMtrService.clearNeighborList(oldApDO.getMac(), false);

        return oldApDO;
    }

    /**
     * Produces one override per new SSID, in the new SSID order, matching an old override when its
     * index equals the SSID's entry id. For example, new SSIDs with entry ids [1, 4] and old
     * overrides with index [4] give a default override for 1 and a carried-over one for 4. A null
     * or empty SSID list gives an empty result.
     */
    public List<SsidOverrideDO> buildSsidOverrides(
            List<SsidDO> newSsidList, List<SsidOverrideDO> oldSsidOverrideList) {
        List<SsidOverrideDO> newSsidOverrideList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(newSsidList)) {
            // This variable is reused across iterations and reset to null when no match is found,
            // so a previous SSID's override never carries over.
            SsidOverrideDO oldSsidOverride = null;
            for (SsidDO newSsid : newSsidList) {
                boolean overrideExist = false;
                if (!CollectionUtils.isEmpty(oldSsidOverrideList)) {
                    for (SsidOverrideDO oldOverride : oldSsidOverrideList) {
                        if (newSsid.getEntryId().equals(oldOverride.getIndex())) {
                            oldSsidOverride = oldOverride;
                            overrideExist = true;
                            break;
                        }
                    }
                }
                if (!overrideExist) {
                    oldSsidOverride = null;
                }
                newSsidOverrideList.add(buildSsidOverride(newSsid, oldSsidOverride));
            }
        }

        return newSsidOverrideList;
    }

    /**
     * Unmatched SSIDs get getSsidOverride's defaults. Matched ones keep the enable flag, name, key
     * and VLAN of the old override.
     */
    public SsidOverrideDO buildSsidOverride(SsidDO newSsid, SsidOverrideDO oldOverride) {
        SsidOverrideDO newOverrideDO = ssidOverrideService.getSsidOverride(newSsid);
        if (oldOverride != null) {
            newOverrideDO.setEnable(oldOverride.getEnable());
            newOverrideDO.setSsid(oldOverride.getSsid());
            newOverrideDO.setPersonalKey(oldOverride.getPersonalKey());
            newOverrideDO.setVlanEnable(oldOverride.getVlanEnable());
            newOverrideDO.setVlanId(oldOverride.getVlanId());
        }
        return newOverrideDO;
    }

    /**
     * Updates one SSID override on an AP, matched by global SSID. Checks, lookup, replacement and
     * save run under the device lock. The push happens after the lock is released, and
     * pushSsidOverrideConfig takes the same lock again.
     */
    private OperationResponse updateSsidOverride(
            String siteId, String mac, SsidOverrideDO ssidOverrideDO) {
        if (ssidOverrideDO == null) {
            return OperationResponse.PARAM_ERROR;
        }

        ApDO macDO;

        String oldSsid = null;
        int index = -1;
        Lock lock = DeviceLockManager.getLock(mac);
        lock.lock();
        try {
            ApDO newMacDO = apRepository.findByMac(mac);
            // An unknown MAC also drops its entry from DeviceLockManager, as configSingleAp does.
            if (newMacDO == null) {
                DeviceLockManager.removeLock(mac);
                return new OperationResponse(ErrorCode.AP_DOES_NOT_EXIST);
            }

            List<SsidOverrideDO> ssidOverrides = newMacDO.getSsidOverrides();
            if (CollectionUtils.isEmpty(ssidOverrides)) {
                logger.warn("Failed to getSsidOverrides for ap {}, maybe ssid be deleted", mac);
                return new OperationResponse(ErrorCode.SSID_OVERRIDE_EMPTY);
            }

            // A request whose global SSID is null makes isSsidOverrideChanged return false, so it
            // ends here as a success with nothing saved.
            if (!isSsidOverrideChanged(ssidOverrideDO, ssidOverrides)) {
                logger.debug("override info is not changed, no need to save to db.");
                return OperationResponse.SUCCESS;
            }

            // Name and key checks apply only to an enabled override. A disabled override's name is
            // replaced below by the global SSID's name, so it is not checked.
            if (ssidOverrideDO.getEnable()) {
                OperationResponse operationResponse =
                        checkSsidNameConflict(
                                ssidOverrideDO.getGlobalSsid(), ssidOverrideDO.getSsid(), ssidOverrides);
                if (!operationResponse.success()) {
                    logger.warn(
                            "Duplicated ssid name {}, err is {}",
                            ssidOverrideDO.getSsid(),
                            operationResponse.getErrorCode());
                    return operationResponse;
                }

                if (!InputValidator.isValidSsidName(ssidOverrideDO.getSsid())) {
                    return new OperationResponse(ErrorCode.SSID_LENGTH_INVALID);
                }

                // A single reserved literal name is refused even when it passes the general name
                // check.
                if (Objects.equals(ssidOverrideDO.getSsid(), "00000JAPAN")) {
                    return new OperationResponse(ErrorCode.SSID_NAME_RESERVED);
                }

                if (!StringUtil.isEmpty(ssidOverrideDO.getPersonalKey())
                        && !InputValidator.isValidPsk(ssidOverrideDO.getPersonalKey())) {
                    logger.warn("PSK should be 8-63 ASCII characters or 8-64 Hexadecimal characters");
                    return new OperationResponse(ErrorCode.PSK_LENGTH_OR_CHAR_INVALID);
                }
            }

            // The VLAN range is 1 to 4094 inclusive, so 0 or 4095 gives VLAN_ID_INVALID. This
            // check runs whether or not the override itself is enabled.
            if (Boolean.TRUE.equals(ssidOverrideDO.getVlanEnable())) {
                if (ssidOverrideDO.getVlanId() == null
                        || !InputValidator.isInRange(
                        ssidOverrideDO.getVlanId(),
                        1,
                        4094)) {
                    logger.warn("Invalid vlanId {}", ssidOverrideDO.getVlanId());
                    return new OperationResponse(ErrorCode.VLAN_ID_INVALID);
                }
            }

            // pos lives outside the loop so the check after it can tell whether a match was found.
            // index stays -1 when none was.
            int pos = 0;
            for (; pos < ssidOverrides.size(); pos++) {
                SsidOverrideDO oldSsidOverrideDO = ssidOverrides.get(pos);
                if (oldSsidOverrideDO.getGlobalSsid() == null) {
                    continue;
                }
                if (oldSsidOverrideDO.getGlobalSsid().equals(ssidOverrideDO.getGlobalSsid())) {
                    index = oldSsidOverrideDO.getIndex();
                    ssidOverrideDO.setIndex(index);

                    // Records the name this AP's stored override currently resolves to: the
                    // override name if it was enabled, otherwise the global name. The push uses it
                    // when an override is disabled.
                    oldSsid =
                            oldSsidOverrideDO.getEnable()
                                    ? oldSsidOverrideDO.getSsid()
                                    : oldSsidOverrideDO.getGlobalSsid();

                    // Disabling restores the name, and for security code 3 the PSK, from the site
                    // SSID at the same index, so the stored entry matches the global values.
                    if (!ssidOverrideDO.getEnable()) {
                        SsidDO ssidDO = ssidRepoService.getSsidByIndex(siteId, index);
                        // update override with global ssid
                        ssidOverrideDO.setSsid(ssidDO.getName());
                        if (ssidDO.getSecurity() == 3) {
                            ssidOverrideDO.setPersonalKey(ssidDO.getPskSetting().getPskKey());
                        }
                    }

                    // The request object itself becomes the stored entry in the AP's own list, and
                    // that list is what the save below persists.
                    ssidOverrides.set(pos, ssidOverrideDO);
                    break;
                }
            }
            if (pos >= ssidOverrides.size() || index == -1) {
                logger.warn("Invalid GlobalSsid {} of override", ssidOverrideDO.getGlobalSsid());
                return OperationResponse.PARAM_ERROR;
            }

            macDO = apRepository.save(newMacDO);
        } finally {
            lock.unlock();
        }
        // The push uses the index and old name captured under the lock.
        pushSsidOverrideConfig(mac, siteId, ssidOverrideDO, index, oldSsid);

        Map dto = new HashMap();
        dto.put("mac", macDO.getMac());
        dto.put("wlanId", macDO.getWlanId());
        dto.put("ssidOverrides", macDO.getSsidOverrides());

        return new OperationResponse(ErrorCode.OK, dto);
    }

    /**
     * Finds the stored entry with the same global SSID and reports a change when the enable flag
     * differs. When enabled, a different name or key counts only if the request supplies it, then
     * the VLAN flag, then the VLAN id while VLAN is on. With the override disabled on both sides,
     * no other field is compared. A request with a null global SSID skips every entry and ends at
     * the logged false.
     */
    private boolean isSsidOverrideChanged(
            SsidOverrideDO ssidOverrideDO, List<SsidOverrideDO> ssidOverrides) {
        for (SsidOverrideDO oldSsidOverrideDO : ssidOverrides) {
            if (ssidOverrideDO.getGlobalSsid() == null) {
                continue;
            }
            if (oldSsidOverrideDO.getGlobalSsid().equals(ssidOverrideDO.getGlobalSsid())) {
                if (!Objects.equals(ssidOverrideDO.getEnable(), oldSsidOverrideDO.getEnable())) {
                    return true;
                }
                if (ssidOverrideDO.getEnable()) {
                    if (ssidOverrideDO.getSsid() != null
                            && !ssidOverrideDO.getSsid().equals(oldSsidOverrideDO.getSsid())) {
                        return true;
                    }
                    if (ssidOverrideDO.getPersonalKey() != null
                            && !ssidOverrideDO.getPersonalKey().equals(oldSsidOverrideDO.getPersonalKey())) {
                        return true;
                    }
                    if (!Objects.equals(
                            ssidOverrideDO.getVlanEnable(), oldSsidOverrideDO.getVlanEnable())) {
                        return true;
                    }
                    return ssidOverrideDO.getVlanEnable()
                            && ssidOverrideDO.getVlanId() != null
                            && !ssidOverrideDO.getVlanId().equals(oldSsidOverrideDO.getVlanId());
                }
                return false;
            }
        }
        logger.error("failed to get override info for ssid : {}", ssidOverrideDO.getGlobalSsid());
        return false;
    }

    /**
     * For the entry with the same global SSID, the new name may not equal that entry's global
     * name. For the other entries, it may equal neither their global name nor their override name.
     * For example, with entries {A, A1} and {B, B1}, editing A to B1 gives DUPLICATE_SSID_NAME,
     * while A or B gives SSID_NAME_DUPLICATE_WITH_OVERRIDE and A2 passes.
     */
    private OperationResponse checkSsidNameConflict(
            String globalSsid, String checkName, List<SsidOverrideDO> newOverrides) {
        if (CollectionUtils.isEmpty(newOverrides) || checkName == null) {
            logger.error("overrides or checkName is empty");
            return OperationResponse.PARAM_ERROR;
        }
        for (SsidOverrideDO ssidOverrideDO : newOverrides) {
            if (ssidOverrideDO.getGlobalSsid().equals(globalSsid)) {
                // continue check gssid name
                if (checkName.equals(ssidOverrideDO.getGlobalSsid())) {
                    return new OperationResponse(ErrorCode.SSID_NAME_DUPLICATE_WITH_OVERRIDE);
                }
            } else {
                // gssid name can't be existed in ssid list
                if (checkName.equals(ssidOverrideDO.getGlobalSsid())) {
                    return new OperationResponse(ErrorCode.SSID_NAME_DUPLICATE_WITH_OVERRIDE);
                }
                // ssid name can't be existed in ssid list
                if (checkName.equals(ssidOverrideDO.getSsid())) {
                    return new OperationResponse(ErrorCode.DUPLICATE_SSID_NAME);
                }
            }
        }

        return OperationResponse.SUCCESS;
    }

    /**
     * Reads the site SSID again at the override's index and sends it as a MODIFY, patched with
     * this AP's override. It returns without sending when the SSID is gone or no config could be
     * built.
     */
    private void pushSsidOverrideConfig(
            String mac, String siteId, SsidOverrideDO ssidOverrideDO, int index, String oldSsid) {
        /* get new ssid with newest override info */
        SsidDO ssidDO = ssidRepoService.getSsidByIndex(siteId, index);
        if (ssidDO == null) {
            logger.warn("Failed to get ssid {}", index);
            return;
        }

        Lock deviceLock = DeviceLockManager.getLock(mac);
        deviceLock.lock();
        try {
            List<SsidConfig> ssidConfigList =
                    ssidEncoder.buildSsidConfigs(
                            OperationType.MODIFY.getValue(),
                            OperationType.MODIFY.getValue(),
                            ssidDO);
            if (CollectionUtils.isEmpty(ssidConfigList)) {
                logger.error("Failed to createSsidConfigList for {}", ssidDO.getName());
                return;
            }

            for (SsidConfig ssidConfig : ssidConfigList) {
                // Only the first SsidC of each config is patched. An enabled override is applied
                // and flagged; a disabled one carries the old name instead.
                SsidC ac = ssidConfig.getSsid().get(0);
                if (ssidOverrideDO.getEnable()) {
                    SsidOverrideEncoder.applySsidOverride(ssidOverrideDO, ac);
                    ac.setOverride(true);
                } else {
                    ac.setOldSsidName(oldSsid);
                }

                // Radio id 0 selects the 2G setting type; any other id selects 5G.
                EapSettingType eapSettingType =
                        ssidConfig.getRadioId().intValue() == 0
                                ? EapSettingType.ECB_SSID_2G
                                : EapSettingType.ECB_SSID_5G;
                apSetMsgService.sendCloneable(eapSettingType, ssidConfig, mac, null);
            }
        } finally {
            deviceLock.unlock();
        }
    }

    /**
     * A change means the enable flag changed, or the network changed while management VLAN is
     * stored as enabled. A network change on a disabled AP is dropped.
     */
    private boolean syncMvlanSettings(ApDO apDO, ApDO oldDO) {
        boolean isEnableChanged = InputValidator.isChanged(apDO.getMvlanEnable(), oldDO.getMvlanEnable());
        boolean isMvlanNetworkChanged = InputValidator.isChanged(apDO.getMvlanNetworkId(), oldDO.getMvlanNetworkId());

        if (isEnableChanged || (isMvlanNetworkChanged && Boolean.TRUE.equals(oldDO.getMvlanEnable()))) {
            // Missing request fields are filled from the stored ones, so the log line and the
            // encoder see a complete enable/network pair.
            if (apDO.getMvlanEnable() == null) {
                apDO.setMvlanEnable(Boolean.TRUE.equals(oldDO.getMvlanEnable()));
            }
            if (apDO.getMvlanNetworkId() == null) {
                apDO.setMvlanNetworkId(oldDO.getMvlanNetworkId());
            }

            // The log runs before oldDO is updated, so describeMvlan(oldDO) shows the previous
            // state and describeMvlan(apDO) the requested one.
            OmadaLogger.log(
                    oldDO.getSite(),
                    LogEnum.MVLAN_CH,
                    new String[]{ControllerMode.getCurrentUserName(),
                            ControllerMode.getOperatorRole(),
                            DeviceTypeEnum.AP.getType(),
                            oldDO.getMac(),
                            describeMvlan(oldDO),
                            describeMvlan(apDO)});
            // Only the fields detected as changed are copied into the stored record.
            if (isEnableChanged) {
                oldDO.setMvlanEnable(apDO.getMvlanEnable());
            }

            if (isMvlanNetworkChanged) {
                oldDO.setMvlanNetworkId(apDO.getMvlanNetworkId());
            }

            return true;
        }

        // Clearing both fields keeps any management VLAN content out of the request that
        // encodeSettings receives.
        apDO.setMvlanEnable(null);
        apDO.setMvlanNetworkId(null);

        return false;
    }

    /**
     * Gives "disable" when management VLAN is off or its network cannot be resolved, and otherwise
     * the name with the VLAN in brackets. For example, a network named Mgmt on VLAN 10 gives
     * "Mgmt(10)".
     */
    private String describeMvlan(ApDO apDO) {
        if (!Boolean.TRUE.equals(apDO.getMvlanEnable())) {
            return "disable";
        }

        if (apDO.getMvlanNetworkId() != null) {
            LanNetworkDO lanNetworkDO =
                    lanNetworkRepository.findById(apDO.getMvlanNetworkId()).orElse(null);
            if (lanNetworkDO != null) {
                return lanNetworkDO.getName() + "(" + lanNetworkDO.getVlan() + ")";
            } else {
                logger.warn("AP management vlan setting is null.");
            }
        } else {
            logger.warn("AP management vlan setting is null.");
        }

        return "disable";
    }

    /**
     * A missing stored SNMP block is replaced by an empty one first, and this happens even when
     * the method returns false. Location and contact are copied together when either differs; a
     * null request means no change.
     */
    private boolean syncSnmpSettings(ApDO apDO, ApDO oldDO) {
        ApSnmpDO apSnmpDO = apDO.getSnmp();
        ApSnmpDO oldApSnmpDO = oldDO.getSnmp();
        if (oldApSnmpDO == null) {
            oldApSnmpDO = new ApSnmpDO("", "");
            oldDO.setSnmp(oldApSnmpDO);
        }

        // snmp can be null
        if (apSnmpDO == null
                || (Objects.equals(apSnmpDO.getLocation(), oldApSnmpDO.getLocation())
                && Objects.equals(apSnmpDO.getContact(), oldApSnmpDO.getContact()))) {
            return false;
        }
        oldApSnmpDO.setLocation(apSnmpDO.getLocation());
        oldApSnmpDO.setContact(apSnmpDO.getContact());
        return true;
    }

    /**
     * Each band is handled only when both the request and the stored record have a load-balance
     * object. Disabling keeps the stored maxClients value. Any supplied band counts as an update
     * even if its values are identical, and the request object becomes the stored one.
     */
    private boolean syncLoadBalance(ApDO apDO, ApDO oldDO) {
        boolean isUpdate = false;
        if (apDO.getLoadBalance() != null && oldDO.getLoadBalance() != null) {
            LoadBalanceDO newLoadBalance = apDO.getLoadBalance();
            if (!newLoadBalance.getEnable()) {
                newLoadBalance.setMaxClients(oldDO.getLoadBalance().getMaxClients());
            }
            oldDO.setLoadBalance(newLoadBalance);
            isUpdate = true;
        }

        if (apDO.getLoadBalance5g() != null && oldDO.getLoadBalance5g() != null) {
            LoadBalanceDO newLoadBalance5g = apDO.getLoadBalance5g();
            if (!newLoadBalance5g.getEnable()) {
                newLoadBalance5g.setMaxClients(oldDO.getLoadBalance5g().getMaxClients());
            }
            oldDO.setLoadBalance5g(newLoadBalance5g);
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * Same pattern as syncLoadBalance: disabling keeps the stored threshold, and any band present
     * on both sides counts as an update.
     */
    private boolean syncRssiThreshold(ApDO apDO, ApDO oldDO) {
        boolean isUpdate = false;
        if (apDO.getRssi() != null && oldDO.getRssi() != null) {
            RssiThresholdDO newRssi = apDO.getRssi();
            if (!newRssi.getEnable()) {
                newRssi.setThreshold(oldDO.getRssi().getThreshold());
            }
            oldDO.setRssi(newRssi);
            isUpdate = true;
        }

        if (apDO.getRssi5g() != null && oldDO.getRssi5g() != null) {
            RssiThresholdDO newRssi5g = apDO.getRssi5g();
            if (!newRssi5g.getEnable()) {
                newRssi5g.setThreshold(oldDO.getRssi5g().getThreshold());
            }
            oldDO.setRssi5g(newRssi5g);
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * The whole QoS object for a band is replaced when both sides have one, with no field
     * comparison, so it always counts as an update.
     */
    private boolean syncQosSettings(ApDO apDO, ApDO oldDO) {
        boolean isUpdate = false;
        if (apDO.getQos2g() != null && oldDO.getQos2g() != null) {
            oldDO.setQos2g(apDO.getQos2g());
            isUpdate = true;
        }

        if (apDO.getQos5g() != null && oldDO.getQos5g() != null) {
            oldDO.setQos5g(apDO.getQos5g());
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * A band is stored only when its flag changed and the device capability says that band
     * supports OFDMA; otherwise the request field is cleared so it is not encoded. For example,
     * requesting 5G true on a device whose capability reports no 5G support is cleared and not
     * stored.
     */
    private boolean syncOfdmaSettings(ApDO apDO, ApDO oldDO) {
        boolean isUpdate = false;
        boolean isOfdmaEnable2gChanged = InputValidator.isChanged(apDO.getOfdmaEnable2g(), oldDO.getOfdmaEnable2g());
        boolean isOfdmaEnable5gChanged = InputValidator.isChanged(apDO.getOfdmaEnable5g(), oldDO.getOfdmaEnable5g());

        if (Boolean.TRUE.equals(isOfdmaEnable2gChanged)
                && oldDO.getDevCap() != null
                && Boolean.TRUE.equals(oldDO.getDevCap().getSupportOFDMA2g())) {
            oldDO.setOfdmaEnable2g(apDO.getOfdmaEnable2g());
            isUpdate = true;
        } else {
            apDO.setOfdmaEnable2g(null);
        }

        if (Boolean.TRUE.equals(isOfdmaEnable5gChanged)
                && oldDO.getDevCap() != null
                && Boolean.TRUE.equals(oldDO.getDevCap().getSupportOFDMA5g())) {
            oldDO.setOfdmaEnable5g(apDO.getOfdmaEnable5g());
            isUpdate = true;
        } else {
            apDO.setOfdmaEnable5g(null);
        }

        return isUpdate;
    }

    /**
     * Ports are matched by port id, and request ports with no stored match are ignored. VLAN
     * fields change only on ports that support VLAN, and PoE only on ports that support PoE. The
     * request then holds the full merged stored list, so the encoder gets every port. Any
     * non-empty request list reports a change.
     */
    private boolean syncLanPortSettings(ApDO apDO, ApDO oldDO) {
        if (CollectionUtils.isEmpty(apDO.getLanPortSettings())
                || oldDO.getLanPortSettings() == null) {
            return false;
        }
        for (ApLanPortSettingDO newApLanPort : apDO.getLanPortSettings()) {
            for (ApLanPortSettingDO oldApLanPort : oldDO.getLanPortSettings()) {
                if (oldApLanPort.getLanPort().equals(newApLanPort.getLanPort())) {
                    if (oldApLanPort.getSupportVlan()) {
                        if (newApLanPort.getLocalVlanEnable() != null) {
                            oldApLanPort.setLocalVlanEnable(newApLanPort.getLocalVlanEnable());
                        }
                        if (newApLanPort.getLocalVlanId() != null) {
                            oldApLanPort.setLocalVlanId(newApLanPort.getLocalVlanId());
                        }
                    }

                    if (oldApLanPort.getSupportPoe() && newApLanPort.getPoeOutEnable() != null) {
                        oldApLanPort.setPoeOutEnable(newApLanPort.getPoeOutEnable());
                    }
                    break;
                }
            }
        }
        apDO.setLanPortSettings(oldDO.getLanPortSettings());

        return true;
    }

    /**
     * The set removes duplicates, so ["a", "a", "b"] becomes {"a", "b"} before TagService gets it.
     */
    private OperationResponse applyTagChange(String siteId, String mac, List<String> tags) {
        if (tags == null) {
            return OperationResponse.SUCCESS;
        }
        Set<String> devTagSet = new HashSet<>(tags);
        return tagService.updateTags(siteId, mac, devTagSet);
    }

    /**
     * Band 0 pairs the getRadio objects and band 1 pairs the getRadio5g objects; a band missing on
     * either side is skipped.
     */
    private void syncRadioChannelSettings(ApDO apDO, ApDO oldDO) {
        if (apDO.getRadio() != null && oldDO.getRadio() != null) {
            syncRadioBand(apDO.getRadio(), oldDO.getRadio(), 0, oldDO);
        }
        if (apDO.getRadio5g() != null && oldDO.getRadio5g() != null) {
            syncRadioBand(apDO.getRadio5g(), oldDO.getRadio5g(), 1, oldDO);
        }
    }

    /**
     * Fills missing request fields from the stored radio, so later checks and the save work on a
     * complete object.
     */
    private void syncRadioBand(RadioDO radioDO, RadioDO oldRadio, int band, ApDO oldDO) {
        if (radioDO.getRadioEnable() == null) {
            radioDO.setRadioEnable(oldRadio.getRadioEnable());
        }
        if (radioDO.getChannelWidth() == null) {
            radioDO.setChannelWidth(oldRadio.getChannelWidth());
        }
        if (radioDO.getChannel() == null) {
            radioDO.setChannel(oldRadio.getChannel());
        }

        // For an AP whose stored wireless-linked flag is TRUE, the 5G channel and width are forced
        // back to the stored values, whatever the request asked for.
        if (Boolean.TRUE.equals(oldDO.getWirelessLinked()) && band == 1) {
            radioDO.setChannelWidth(oldRadio.getChannelWidth());
            radioDO.setChannel(oldRadio.getChannel());
        }

        if (radioDO.getTxPowerLevel() == null) {
            radioDO.setTxPowerLevel(oldRadio.getTxPowerLevel());
        }

        // A missing power keeps the stored power when the level is null, custom or unchanged.
        // Otherwise it is derived by calcTxPower from the new level and channel. The channel
        // string is parsed as an integer here.
        if (radioDO.getTxPower() == null) {
            if (radioDO.getTxPowerLevel() == null
                    || Objects.equals(radioDO.getTxPowerLevel(), TxPowerLevel.CUSTOM.getValue())
                    || Objects.equals(radioDO.getTxPowerLevel(), oldRadio.getTxPowerLevel())) {
                radioDO.setTxPower(oldRadio.getTxPower());
            } else {
                List<ChannelDetailDO> channelDetailList = apChannelMtrService.getChannelDetails(oldDO, band);
                int txPower =
                        calcTxPower(
                                band,
                                radioDO.getTxPowerLevel(),
                                Integer.parseInt(radioDO.getChannel()),
                                channelDetailList,
                                oldDO.getDeviceMisc());
                radioDO.setTxPower(txPower);
            }
        }
    }

    /**
     * Disabling a radio is always valid and skips every channel check. Enabling needs a non-empty
     * channel detail list for the band, a supported width, an allowed channel and, for a custom
     * level, a power within limits.
     */
    private boolean isRadioSettingValid(ApDO oldApDO, Integer band, RadioDO radioDO) {
        if (!radioDO.getRadioEnable()) {
            return true;
        }

        List<ChannelDetailDO> rawChannelDetailList =
                apChannelMtrService.getChannelDetails(oldApDO, band);
        if (CollectionUtils.isEmpty(rawChannelDetailList)) {
            return false;
        }

        String regionCode = RegionUtil.getRegionCode(oldApDO.getDeviceMisc().getCustomizeRegion());
        // Region defaults for the band (band 0 picks the 2G parameters) decide the allowDfs flag
        // that selects the width set below.
        boolean allowDfs = RegionUtil.getDefaultRegionParam(regionCode, band == 0).isSupport40();
        boolean isChina = RegionUtil.isChina(regionCode);

        // Width and channel are stored as strings; a non-numeric value throws
        // NumberFormatException here.
        Integer channelWidth = Integer.parseInt(radioDO.getChannelWidth());
        Integer channel = Integer.parseInt(radioDO.getChannel());

        if (!isChannelWidthSupported(oldApDO.getDeviceMisc(), band, channelWidth, allowDfs, isChina)) {
            return false;
        }

        // for other region, channel must valid
        if (!isChannelAllowed(
                band, channel, radioDO.getFreq(), rawChannelDetailList, channelWidth, oldApDO)) {
            return false;
        }

        return isChannelSettingValid(
                band,
                radioDO.getTxPowerLevel(),
                radioDO.getTxPower(),
                channel,
                rawChannelDetailList,
                oldApDO.getDeviceMisc());
    }

    /**
     * True only when the requested width code appears in the set from getSupportedChannelWidths.
     */
    private boolean isChannelWidthSupported(
            ApDeviceMiscDO deviceMisc,
            Integer band,
            Integer channelWidth,
            boolean allowDFS,
            boolean isChina) {
        Integer[] channelWidthArray = getSupportedChannelWidths(deviceMisc, band, allowDFS, isChina);

        Set<Integer> channelSet = new HashSet<>(Arrays.asList(channelWidthArray));
        return channelSet.contains(channelWidth);
    }

    /**
     * Returns width codes by case. With allowDFS true, band 1, 11ac support and a China region
     * code it gives {2, 3, 5, 6, 7}. With allowDFS true otherwise it gives {2, 3, 4}. With
     * allowDFS false it gives {2}.
     */
    private Integer[] getSupportedChannelWidths(
            ApDeviceMiscDO devMisc, Integer band, boolean allowDFS, boolean isChina) {
        if (allowDFS) {
            if (devMisc.getSupport11ac() && isChina && band == 1) {
                return new Integer[]{2, 3, 5, 6, 7};
            }
            return new Integer[]{2, 3, 4};
        }
        return new Integer[]{2};
    }

    /**
     * The channel must appear in the detail list. When a frequency is given it must match that
     * entry, and the entry's width flag must allow the width. For 5G on devices with channel-limit
     * support, the site limit check gives the final answer. A channel missing from the list is
     * rejected.
     */
    private boolean isChannelAllowed(
            Integer band,
            Integer channel,
            Integer freq,
            List<ChannelDetailDO> rawChannelDetailList,
            Integer channelWidth,
            ApDO apDO) {
        // auto
        if (channel.equals(0)) {
            return true;
        }

        for (ChannelDetailDO detail : rawChannelDetailList) {
            if (Objects.equals(detail.getValue(), channel)) {
                // if freq is set, check whether channel and freq match.
                if (freq != null && !Objects.equals(detail.getFreq(), freq)) {
                    return false;
                }
                boolean channelWidthSupported =
                        apChannelService.isChannelAvailable(detail.getWidthFlag(), channelWidth);
                if (!channelWidthSupported) {
                    return false;
                }

                if (Objects.equals(band, 1)
                        && DeviceManagerUtils.isChannelLimitSupported(apDO.getDeviceMisc())) {
                    return isSiteChannelAllowed(detail.getLimit(), apDO.getSite());
                }
                return channelWidthSupported;
            }
        }
        return false;
    }

    /**
     * When the site has channel limiting off, every channel passes. When it is on, only channels
     * whose detail entry has a non-null limit pass.
     */
    private boolean isSiteChannelAllowed(Integer limit, String siteId) {
        if (!siteSettingRepoService.isChannelLimitEnabled(siteId)) {
            return true;
        }
        if (limit != null) {
            return true;
        }
        return false;
    }

    /**
     * Only the custom power level is checked. The power must be within the device's band range
     * and, for a fixed channel, no higher than that channel's maxPow. For example, with a 5G range
     * of 3 to 23, a custom power of 22 on a channel capped at 20 fails.
     */
    @Override
    public boolean isChannelSettingValid(
            Integer band,
            Integer txPowerLevel,
            Integer txPower,
            Integer channel,
            List<ChannelDetailDO> rawChannelDetailList,
            ApDeviceMiscDO deviceMiscDO) {
        if (txPowerLevel != TxPowerLevel.CUSTOM.getValue()) {
            return true;
        }
        if (band == 0
                && (txPower > deviceMiscDO.getMaxPower2G() || txPower < deviceMiscDO.getMinPower2G())) {
            return false;
        }
        if (band == 1
                && (txPower > deviceMiscDO.getMaxPower5G() || txPower < deviceMiscDO.getMinPower5G())) {
            return false;
        }

        // auto
        if (channel.equals(0)) {
            return true;
        }

        for (ChannelDetailDO detail : rawChannelDetailList) {
            if (Objects.equals(detail.getValue(), channel)) {
                if (txPower > detail.getMaxPow()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The band maximum is first lowered to the channel's maxPow when that is smaller. LOW gives
     * min + 20% of the span, MIDDLE gives min + 60%, and any other level gives the maximum,
     * floored. For example, with min 3, max 23 and a cap of 20: LOW gives 3 + 17 × 0.2 = 6.4, so
     * 6; MIDDLE gives 13.2, so 13; otherwise 20.
     */
    private int calcTxPower(
            Integer band,
            Integer txPowerLevel,
            Integer channel,
            List<ChannelDetailDO> rawChannelDetailList,
            ApDeviceMiscDO deviceMiscDO) {
        int minPower =
                band == 0
                        ? deviceMiscDO.getMinPower2G()
                        : deviceMiscDO.getMinPower5G();
        int maxPower =
                band == 0
                        ? deviceMiscDO.getMaxPower2G()
                        : deviceMiscDO.getMaxPower5G();

        for (ChannelDetailDO detail : rawChannelDetailList) {
            if (Objects.equals(detail.getValue(), channel) && maxPower > detail.getMaxPow()) {
                maxPower = detail.getMaxPow();
                break;
            }
        }

        double txPower = maxPower;
        if (txPowerLevel == TxPowerLevel.LOW.getValue()) {
            txPower = minPower + (maxPower - minPower) * 0.2;
        } else if (txPowerLevel == TxPowerLevel.MIDDLE.getValue()) {
            txPower = minPower + (maxPower - minPower) * 0.6;
        }

        return (int) Math.floor(txPower);
    }

    /**
     * Counts connected APs, clients and average busy utilization per channel, returned under
     * channels2g and channels5g. With no connected APs, both keys hold empty lists.
     */
    @Override
    public Map getChannelStats(String siteId) {
        Map channelStatMap = new HashMap<>(4);

        List<ApChannelStatVO> channelStat2g = new ArrayList<>();
        List<ApChannelStatVO> channelStat5g = new ArrayList<>();
        Set<String> macSet = DeviceQueries.getConnectedApMacsBySite(siteId);
        if (CollectionUtils.isEmpty(macSet)) {
            channelStatMap.put("channels2g", channelStat2g);
            channelStatMap.put("channels5g", channelStat5g);
            return channelStatMap;
        }

        // Client counts come from one site-wide map; an AP with no entry contributes 0 clients on
        // both bands.
        Map<String, ClientStatisticsDTO> statisticsDTOMap =
                clientMtrService.getStatisticsByDevice(siteId);
        for (String curMac : macSet) {
            Integer radio2gClientNum = 0;
            Integer radio5gClientNum = 0;
            ClientStatisticsDTO clientNum = statisticsDTOMap.get(curMac);
            if (clientNum != null) {
                radio2gClientNum = clientNum.getNum2g();
                radio5gClientNum = clientNum.getNum5g();
            }
            accumulateChannelStat(
                    curMac,
                    channelStat2g,
                    channelStat5g,
                    radio2gClientNum,
                    radio5gClientNum);
        }
        if (!CollectionUtils.isEmpty(macSet)) {
            // Results are mapped onto the fixed channel lists, so channels outside those lists are
            // dropped and listed channels with no AP still appear.
            channelStat2g = fillChannelStats(0, channelStat2g);
            channelStat5g = fillChannelStats(1, channelStat5g);
        }
        channelStatMap.put("channels2g", channelStat2g);
        channelStatMap.put("channels5g", channelStat5g);

        return channelStatMap;
    }

    /**
     * Emits one entry per channel in the constant list, in that order, copying counts and
     * utilization from the matching accumulated entry.
     */
    private List<ApChannelStatVO> fillChannelStats(int band, List<ApChannelStatVO> inputStats) {
        List<ApChannelStatVO> res = new ArrayList<>();
        int[] commonChannels =
                band == 0
                        ? RateDensityConstants.CHANNELS_2G
                        : RateDensityConstants.CHANNELS_5G;
        for (int commonChannel : commonChannels) {
            ApChannelStatVO vo = new ApChannelStatVO();
            vo.setChannel(commonChannel);
            for (ApChannelStatVO apChannelStat : inputStats) {
                if (Objects.equals(commonChannel, apChannelStat.getChannel())) {
                    vo.setApNum(apChannelStat.getApNum());
                    vo.setClientNum(apChannelStat.getClientNum());
                    vo.setChannelUtilization(apChannelStat.getChannelUtilization());
                }
            }
            res.add(vo);
        }
        return res;
    }

    /**
     * APs missing from the live cache are skipped. A band with no radio data yields a null
     * channel, which accumulateChannelStatOfBand ignores.
     */
    private void accumulateChannelStat(
            String countMac,
            List<ApChannelStatVO> channelStat2g,
            List<ApChannelStatVO> channelStat5g,
            Integer radio2gClientNum,
            Integer radio5gClientNum) {
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(countMac);
        if (realTimeAp == null) {
            return;
        }
        Integer channel2g = null;
        Integer channelUtil2g = null;

        if (realTimeAp.getWp2g() != null) {
            channel2g = DeviceParseUtil.parseLeadingInt(realTimeAp.getWp2g().getActualChannel());
            channelUtil2g = getChannelBusyUtil(realTimeAp.getWp2g());
        }
        Integer channel5g = null;
        Integer channelUtil5g = null;

        if (realTimeAp.getWp5g() != null) {
            channel5g = DeviceParseUtil.parseLeadingInt(realTimeAp.getWp5g().getActualChannel());
            channelUtil5g = getChannelBusyUtil(realTimeAp.getWp5g());
        }

        accumulateChannelStatOfBand(channelStat2g, channel2g, radio2gClientNum, channelUtil2g);
        accumulateChannelStatOfBand(channelStat5g, channel5g, radio5gClientNum, channelUtil5g);
    }

    /**
     * Null-safe accessor, so callers can pass a band's radio data that may be absent.
     */
    private Integer getChannelBusyUtil(WirelessParamBO wirelessParamBO) {
        if (wirelessParamBO == null) {
            return null;
        }
        return wirelessParamBO.getChannelBusyUtil();
    }

    /**
     * Keeps a running mean of utilization per channel, and apNum counts APs whose utilization is
     * null. For example, an entry at 40.0 with 1 AP plus a new AP at 61 gives (40 × 1 + 61) / 2 =
     * 50.5. An AP with null utilization raises apNum but leaves the value, so later APs weight it
     * as if it matched the current mean.
     */
    private void accumulateChannelStatOfBand(
            List<ApChannelStatVO> channelStatus,
            Integer channel,
            Integer clientNum,
            Integer channelUtil) {
        if (channel == null || channel < 0) {
            return;
        }

        for (ApChannelStatVO countDTO : channelStatus) {
            if (!Objects.equals(countDTO.getChannel(), channel)){
                continue;
            }
            countDTO.setApNum(countDTO.getApNum() + 1);
            countDTO.setClientNum(countDTO.getClientNum() + clientNum);
            if (countDTO.getChannelUtilization() == null) {
                countDTO.setChannelUtilization(channelUtil == null ? null : channelUtil * 1.0);
            } else {
                if (channelUtil == null) {
                    return;
                }
                Double avg =
                        (1.0
                                * (countDTO.getChannelUtilization() * (countDTO.getApNum() - 1)
                                + channelUtil))
                                / countDTO.getApNum();
                // Locale.ROOT keeps the decimal separator a dot, so parseDouble can read the
                // rounded text back in any default locale.
                String fmt = String.format(Locale.ROOT, "%.1f", avg);
                countDTO.setChannelUtilization(Double.parseDouble(fmt));
            }
            return;
        }

        // not exist in list
        ApChannelStatVO countDTO = new ApChannelStatVO();
        countDTO.setChannel(channel);
        countDTO.setApNum(1);
        countDTO.setClientNum(clientNum);
        countDTO.setChannelUtilization(channelUtil == null ? null : channelUtil * 1.0);
        channelStatus.add(countDTO);
    }

    /**
     * The total comes from stored AP records, and the connected and isolated counts from live
     * state. If the live counts exceed the stored total, the total is raised so the disconnected
     * count cannot go negative. For example, stored 5, connected 4 and isolated 3 give total 7 and
     * disconnected 0.
     */
    @Override
    public ApStatDTO getApStat(String siteId) {
        ApStatDTO apStatDTO = new ApStatDTO();
        long totalNum = apRepository.countBySiteAndType(siteId, DeviceTypeEnum.AP.getType());
        apStatDTO.setTotalNum((int) totalNum);
        Map<String, Object> devStatusMap = DeviceQueries.getApCountsBySite(siteId);
        if (devStatusMap != null) {
            int connectedApNum = (int) devStatusMap.get("connectedApNum");
            int isolatedApNum = (int) devStatusMap.get("isolatedApNum");

            apStatDTO.setConnectedNum(connectedApNum);
            apStatDTO.setIsolatedNum(isolatedApNum);

            if (connectedApNum + isolatedApNum > totalNum) {
                totalNum = connectedApNum + isolatedApNum;
            }
            apStatDTO.setDisconnectedNum((int) totalNum - connectedApNum - isolatedApNum);
        }
        apStatDTO.setTotalNum((int) totalNum);

        return apStatDTO;
    }

    /**
     * Each AP's value is the integer mean of its two bands, or its only reporting band. The site
     * value is the integer mean over the APs that reported. For example, APs at (30, 45) and (-,
     * 20) give 37 and 20, so 57 / 2 = 28. It returns 0 with no connected APs, but null when none
     * reported or the sum is zero.
     */
    @Override
    public Integer getChannelUtilization(String siteId) {
        Set<String> macSet = DeviceQueries.getConnectedApMacsBySite(siteId);
        if (CollectionUtils.isEmpty(macSet)) {
            return 0;
        }
        int cnt = 0;
        Integer totalStatus = 0;
        for (String mac : macSet) {
            RealTimeAp ap = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (ap == null) {
                continue;
            }
            Integer status2GHz = getChannelBusyUtil(ap.getWp2g());
            Integer status5GHz = getChannelBusyUtil(ap.getWp5g());
            if (status2GHz == null && status5GHz == null) {
                continue;
            }
            Integer status = null;
            if (status2GHz != null && status5GHz != null) {
                status = (status2GHz + status5GHz) / 2;
            } else if (status2GHz != null) {
                status = status2GHz;
            } else {
                status = status5GHz;
            }
            cnt++;
            totalStatus += status;
        }
        //not include EAPs without radio or not success responded yet
        if (cnt == 0 || totalStatus == 0) {
            return null;
        }
        return totalStatus / cnt;
    }

    /**
     * Groups the MACs with meshService.groupByHop and passes the grouping to batchForget. An empty
     * MAC list or an empty grouping does nothing.
     */
    @Override
    public void forgetAps(String siteId, List<String> apMacs, UserInfoDTO user) {
        if (CollectionUtils.isEmpty(apMacs)) {
            return;
        }
        Map apDOS = meshService.groupByHop(apMacs);
        if (CollectionUtils.isEmpty(apDOS)) {
            return;
        }
        apMtrService.batchForget(siteId, apDOS, false, user);
    }

    /**
     * Loads the group's SSIDs, ACL config and URL filtering config once, so every AP in a WLAN
     * change can share them.
     */
    private ApWlanGroupChangeBO loadWlanGroupChangeInfo(String siteId, String wlanId) {
        List<SsidDO> ssids = ssidRepoService.listSsidsByWlanId(siteId, wlanId);
        EapAclConfig eapAclConfig = eapAclEncoder.buildWlanAclConfig(siteId, wlanId);
        EapUrlFilteringConfig eapUrlFilteringConfig = eapUrlFilteringEncoder.getConfig(siteId, wlanId);
        return new ApWlanGroupChangeBO(ssids, eapAclConfig, eapUrlFilteringConfig);
    }

    /**
     * Collects each connected AP's interference utilization per band, skipping bands that report
     * none. It sorts each band in descending order and keeps the first size entries. For example,
     * with size 3, five 2G entries give the top three, and two give both. size is also the initial
     * list capacity, so a negative value throws.
     */
    @Override
    public ApInterferenceVO getApInterference(String siteId, Integer size) {
        Set<String> apMacList = DeviceQueries.getConnectedApMacsBySite(siteId);
        List<ApInterferenceBO> interferenceStatList2g = new ArrayList<>(size);
        List<ApInterferenceBO> interferenceStatList5g = new ArrayList<>(size);
        apMacList.forEach(
                apMac -> {
                    RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);

                    WirelessParamBO wp2g = realTimeAp.getWp2g();
                    if (wp2g != null && wp2g.getInterUtil() != null) {
                        interferenceStatList2g.add(
                                new ApInterferenceBO(
                                        realTimeAp.getName(),
                                        realTimeAp.getMac(),
                                        wp2g.getInterUtil(),
                                        realTimeAp.getModel(),
                                        realTimeAp.getModelVersion()));
                    }
                    WirelessParamBO wp5g = realTimeAp.getWp5g();
                    if (wp5g != null && wp5g.getInterUtil() != null) {
                        interferenceStatList5g.add(
                                new ApInterferenceBO(
                                        realTimeAp.getName(),
                                        realTimeAp.getMac(),
                                        wp5g.getInterUtil(),
                                        realTimeAp.getModel(),
                                        realTimeAp.getModelVersion()));
                    }
                });
        interferenceStatList2g.sort(
                Comparator.comparingInt(ApInterferenceBO::getInterUtil).reversed());
        interferenceStatList5g.sort(
                Comparator.comparingInt(ApInterferenceBO::getInterUtil).reversed());
        ApInterferenceVO apInterferenceVO = new ApInterferenceVO();
        // subList returns a view backed by the sorted list, not a separate list.
        apInterferenceVO.setApInterference2g(
                interferenceStatList2g.size() >= size
                        ? interferenceStatList2g.subList(0, size)
                        : interferenceStatList2g);
        apInterferenceVO.setApInterference5g(
                interferenceStatList5g.size() >= size
                        ? interferenceStatList5g.subList(0, size)
                        : interferenceStatList5g);
        return apInterferenceVO;
    }

    /**
     * After the top-level copy, each nested object the sync steps write into is copied again with
     * BeanUtil. This way each AP's pass fills, clears or replaces its own radio, load-balance,
     * RSSI, QoS, SNMP, IP and port objects rather than the template's.
     */
    private ApDO copyApDO(ApDO srcApDO) {
        ApDO newApDO = BeanUtil.copyToNewInstance(srcApDO, ApDO.class);
        if (newApDO == null) {
            return null;
        }

        newApDO.setSsidOverrides(
                BeanUtil.convertList(srcApDO.getSsidOverrides(), SsidOverrideDO.class));
        newApDO.setIpSetting(
                BeanUtil.copyToNewInstance(srcApDO.getIpSetting(), IpSettingDO.class));
        newApDO.setRadio(
                BeanUtil.copyToNewInstance(srcApDO.getRadio(), RadioDO.class));
        newApDO.setRadio5g(
                BeanUtil.copyToNewInstance(srcApDO.getRadio5g(), RadioDO.class));

        newApDO.setMvlanNetworkId(srcApDO.getMvlanNetworkId());
        newApDO.setSnmp(BeanUtil.copyToNewInstance(srcApDO.getSnmp(), ApSnmpDO.class));

        newApDO.setLoadBalance(
                BeanUtil.copyToNewInstance(srcApDO.getLoadBalance(), LoadBalanceDO.class));
        newApDO.setLoadBalance5g(
                BeanUtil.copyToNewInstance(srcApDO.getLoadBalance5g(), LoadBalanceDO.class));

        newApDO.setRssi(
                BeanUtil.copyToNewInstance(srcApDO.getRssi(), RssiThresholdDO.class));
        newApDO.setRssi5g(
                BeanUtil.copyToNewInstance(srcApDO.getRssi5g(), RssiThresholdDO.class));

        newApDO.setQos2g(
                BeanUtil.copyToNewInstance(srcApDO.getQos2g(), ApQosSettingDO.class));
        newApDO.setQos5g(
                BeanUtil.copyToNewInstance(srcApDO.getQos5g(), ApQosSettingDO.class));

        newApDO.setLanPortSettings(
                BeanUtil.convertList(
                        srcApDO.getLanPortSettings(), ApLanPortSettingDO.class));

        return newApDO;
    }

    public void setTagService(TagService tagService) {
        this.tagService = tagService;
    }

    public void setEapSettingEncoder(EapSettingEncoder eapSettingEncoder) {
        this.eapSettingEncoder = eapSettingEncoder;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setSsidOverrideService(SsidOverrideService ssidOverrideService) {
        this.ssidOverrideService = ssidOverrideService;
    }

    public void setSsidEncoder(SsidEncoder ssidEncoder) {
        this.ssidEncoder = ssidEncoder;
    }

    public void setEapAclEncoder(EapAclEncoder eapAclEncoder) {
        this.eapAclEncoder = eapAclEncoder;
    }

    public void setEapUrlFilteringEncoder(EapUrlFilteringEncoder eapUrlFilteringEncoder) {
        this.eapUrlFilteringEncoder = eapUrlFilteringEncoder;
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setApChannelMtrService(ApChannelMtrService apChannelMtrService) {
        this.apChannelMtrService = apChannelMtrService;
    }

    public void setApChannelService(ApChannelService apChannelService) {
        this.apChannelService = apChannelService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }
}
