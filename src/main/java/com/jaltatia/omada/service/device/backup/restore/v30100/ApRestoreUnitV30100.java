/*
 * Restores access-point records from a v3.1.0 backup map into the current repositories. restore
 * first picks which backed-up APs can be restored. It then forgets live mesh APs, switches and
 * gateways and wipes device tables and caches, and only after that builds and saves an ApDO, plus
 * an ApChannelDO when one exists, for each chosen MAC. Per-AP settings come from site-keyed
 * entries in the same map (WLAN groups, QoS, management VLAN), while SSID overrides and management
 * VLAN networks are resolved against the site repositories. meshService and forgetMsgService are
 * not autowired but set through setters, so both must be set before restore runs.
 */
package com.jaltatia.omada.service.device.backup.restore.v30100;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.backup.error.BackupException;
import com.jaltatia.omada.backup.overdue.dto.v310.ApChannelOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ApOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.ManagementVlanSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.QosSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.WlanGroupOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.AdoptInfoOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.IpSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.LanPortSettingOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.LoadBalanceOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.MeshConfOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.RadioOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.RssiThresholdOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.apemberd.SsidOverrideOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.ChannelDetailOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.ChannelItemOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.DevCapOverdue;
import com.jaltatia.omada.backup.overdue.dto.v310.statemberd.DeviceMiscOverdue;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.DeviceConstants;
import com.jaltatia.omada.common.device.model.DeviceModelFormatter;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.device.compatible.CompatibilityLevel;
import com.jaltatia.omada.device.monitor.device.compatible.ApModelChecker;
import com.jaltatia.omada.device.monitor.manage.message.ForgetMsgService;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.bo.MeshRelationBO;
import com.jaltatia.omada.domain.entity.omada.device.ApChannelDO;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDevCapDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApDeviceMiscDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelDetailDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.ChannelItemDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.AdoptInfoDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;
import com.jaltatia.omada.domain.entity.omada.device.embed.MeshConfDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.DhcpGuardDO;
import com.jaltatia.omada.domain.repository.omada.device.ApChannelRepository;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.device.DeviceRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswLagRepository;
import com.jaltatia.omada.domain.repository.omada.device.OswPortRepository;
import com.jaltatia.omada.domain.repository.omada.device.SwitchRepository;
import com.jaltatia.omada.domain.repository.omada.device.VersionRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.capability.ApCapabilityChecker;
import com.jaltatia.omada.roaming.cache.RoamingApCache;
import com.jaltatia.omada.roaming.cache.RoamingClientCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import com.jaltatia.omada.backup.overdue.OverdueRestoreUnit;
import com.jaltatia.omada.backup.overdue.key.BackupKey;
/**
 * 从 v3.1.0 备份中恢复 EAP 设备数据
 */
@KeepClassNameAndSetter
public class ApRestoreUnitV30100 extends OverdueRestoreUnit {

    private static final Logger LOG = LoggerFactory.getLogger(ApRestoreUnitV30100.class);

    @Autowired
    private DeviceRepository deviceRepository;
    @Autowired
    private TagRepository tagRepository;
    @Autowired
    private VersionRepository versionRepository;
    @Autowired
    private ApRepository apRepository;
    @Autowired
    private ApChannelRepository apChannelRepository;
    @Autowired
    private SsidRepository ssidRepository;
    @Autowired
    private LanNetworkRepository lanNetworkRepository;
    @Autowired
    private GatewayRepository gatewayRepository;
    @Autowired
    private SwitchRepository switchRepository;
    @Autowired
    private OswPortRepository oswPortRepository;
    @Autowired
    private OswLagRepository oswLagRepository;
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;
    /**
     * Set through setMeshService; forgetOfflineDevices reads all mesh relations from it, so it
     * must be set before restore.
     */
    private MeshService meshService;
    /**
     * Set through setForgetMsgService; it carries every forget request sent for mesh APs, switches
     * and gateways.
     */
    private ForgetMsgService forgetMsgService;

    /**
     * Used twice: as a sleep of 30 * 1000 = 30000 ms before switches and gateways are forgotten,
     * and as the wait argument passed with those forget requests.
     */
    private static final int WAIT_SECONDS = 30;
    /**
     * Backup status value that excludes an AP entry from restoration in selectRestorableMacs.
     */
    private static final int SKIP_STATUS = 2;

    /**
     * Upper bound for a restorable management VLAN ID; an ID above it makes
     * applyManagementVlanSetting fall back to the primary LAN with management VLAN disabled.
     */
    private static final Integer MAX_VLAN_ID = 4090;

    @Override
    public void restore(ImmutableMap<String, Object> objMap) throws BackupException {
        // Unchecked cast of the backup entry; a missing key gives null, which selectRestorableMacs
        // turns into an empty set.
        List<ApOverdue> apOverdues = (List<ApOverdue>) objMap.get(BackupKey.KEY_AP.getValue());
        Set<String> actualMacAddresses = selectRestorableMacs(apOverdues);
        // Runs before the empty check, so existing devices are forgotten and device data deleted
        // even when the backup holds no APs.
        forgetOfflineDevices(actualMacAddresses);

        if (CollectionUtils.isEmpty(apOverdues)) {
            return;
        }
        // May be null or lack entries for some MACs; buildApChannelDO then returns null and no
        // channel record is saved.
        List<ApChannelOverdue> overdueChannels = (List<ApChannelOverdue>) objMap.get(
                BackupKey.KEY_AP_CHANNEL.getValue());
        for (ApOverdue apOverdue : apOverdues) {
            // Only MACs that passed the compatibility, status and quota filters in
            // selectRestorableMacs are rebuilt.
            if (apOverdue == null || !actualMacAddresses.contains(apOverdue.getMac())) {
                continue;
            }
            // AP类型设备
            if (!OmadacType.isCloudBase() || this.deviceRepository.count() < DeviceConstants.MAX_DEVICE_NUM) {
                // Counts are re-read from the repository on every pass, so APs saved earlier in
                // this loop count against the quota; on cloud-based controllers the total device
                // count is checked as well.
                if (this.apRepository.countByType(DeviceTypeEnum.AP.getType()) < ClientQuota.getMaxApCount()) {
                    String mac = apOverdue.getMac();
                    String siteId = apOverdue.getSite();
                    // Site-specific settings are looked up with the AP's site as key suffix; a
                    // missing entry arrives as null and each helper treats null as "use defaults".
                    ApDO apDO = buildApDO(apOverdue,
                            (List<WlanGroupOverdue>) objMap.get(BackupKey.KEY_WLAN_GROUP.withSuffix(siteId)),
                            (QosSettingOverdue) objMap.get(BackupKey.KEY_QOS.withSuffix(siteId)),
                            (ManagementVlanSettingOverdue) objMap.get(
                                    BackupKey.KEY_MVLAN.withSuffix(siteId)));
                    this.apRepository.save(apDO);

                    // Channel data is saved only when the backup has an entry with this AP's MAC.
                    ApChannelDO apChannelDO = buildApChannelDO(mac, overdueChannels);
                    if (apChannelDO != null) {
                        this.apChannelRepository.save(apChannelDO);
                    }
                }
            }
        }
    }

    /**
     * Filters the backup list to MACs worth restoring: null entries, entries without adopt info,
     * entries in SKIP_STATUS and models ApModelChecker rejects are dropped without advancing the
     * counter. Each entry that passes those filters increments i, and once i reaches the device
     * limit (cloud only) or the AP quota, that entry and all later ones are skipped.
     */
    private Set<String> selectRestorableMacs(List<ApOverdue> apOverdues) {
        Set<String> macs = new HashSet<>();
        // Null or empty input yields an empty set, so restore still forgets and deletes existing
        // devices but restores none.
        if (CollectionUtils.isEmpty(apOverdues)) {
            return macs;
        }

        // 遇到可恢复的AP设备，计数器+1
        int i = 0;
        for (ApOverdue apOverdue : apOverdues) {
            if (apOverdue == null) {
                continue;
            }
            if (apOverdue.getAdoptInfo() == null) {
                continue;
            }
            if (Objects.equals(apOverdue.getStatus(), SKIP_STATUS)) {
                continue;
            }
            if (!ApModelChecker.isCompatible(apOverdue.getModel(),
                    apOverdue.getModelVersion())) {
                continue;
            }

            // 超过最大可恢复数量时不再添加
            ++i;
            if (OmadacType.isCloudBase() && i >= DeviceConstants.MAX_DEVICE_NUM) {
                continue;
            }
            if (i >= ClientQuota.getMaxApCount()) {
                continue;
            }
            // A set is used, so a MAC repeated in the backup is kept once, though each repetition
            // still advanced the counter.
            macs.add(apOverdue.getMac());
        }
        return macs;
    }

    /**
     * Order matters here: mesh APs are handled first, then, if any switches or gateways exist, the
     * thread blocks 30 seconds before those are forgotten with a wait, and only afterwards are
     * device tables and caches cleared. This runs before any AP is saved, so the deletions cannot
     * remove records restored by this unit.
     */
    private void forgetOfflineDevices(Set<String> actualMacAddresses) {
        List<MeshRelationBO> meshRelationBOS = this.meshService.getAllRelations();
        handleMeshRelations(meshRelationBOS, actualMacAddresses);

        // Both MAC lists are read before the sleep and deletion, so they reflect devices present
        // when restore began.
        List<String> switchMacs = this.switchRepository.listMacs();
        List<String> gatewayMacs = this.gatewayRepository.listMacs();
        if ((!CollectionUtils.isEmpty(switchMacs))
                || (!CollectionUtils.isEmpty(gatewayMacs))) {
            try {
                // Any exception from the sleep is logged and the forget sequence continues.
                Thread.sleep(WAIT_SECONDS * 1000);
            } catch (Exception e) {
                LOG.warn("BriefDeviceRestoreUnitV40000 error", e);
            }
        }
        forgetSwitches(switchMacs);
        forgetGateways(gatewayMacs);

        deleteDeviceData();
    }

    /**
     * Sorts relations by hop, highest first, so the deepest mesh APs are forgotten before the APs
     * they hang off. MACs are batched per hop: when the hop value drops, the collected batch is
     * forgotten, cleared, and the thread waits 5 seconds. For example, hops 3, 3, 2, 1 give a
     * batch of two hop-3 MACs, a 5 s wait, then the hop-2 MAC, a wait, and the hop-1 MAC in the
     * final call. APs that will be restored get forgetDeviceSettings instead and are not added to
     * any batch.
     */
    private void handleMeshRelations(List<MeshRelationBO> meshRelationBOS,
                                     Set<String> actualMacAddresses) {
        if (CollectionUtils.isEmpty(meshRelationBOS)) {
            return;
        }

        // Sorts the list returned by meshService in place.
        Collections.sort(meshRelationBOS, (left, right) -> right.getHop().compareTo(left.getHop()));
        List<String> macs = new ArrayList<>();
        // Starting from the first (largest) hop means the first element never triggers a flush.
        int currHop = meshRelationBOS.get(0).getHop();
        for (MeshRelationBO meshRelationBO : meshRelationBOS) {
            if (meshRelationBO.getHop() < currHop) {
                forgetMsgService.forgetDevices(macs, DeviceTypeEnum.AP, null);

                macs.clear();
                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                    LOG.warn("BriefDeviceRestoreUnitV40000 error", e);
                }
            }
            currHop = meshRelationBO.getHop();
            LOG.debug("handle {}", meshRelationBO.getMac());
            if (actualMacAddresses.contains(meshRelationBO.getMac())) {
                forgetMsgService.forgetDeviceSettings(meshRelationBO.getMac(), DeviceTypeEnum.AP);
                LOG.debug("reconnect {}", meshRelationBO.getMac());
                continue;
            }
            LOG.debug("forget ap {}", meshRelationBO.getMac());
            macs.add(meshRelationBO.getMac());
        }
        // Flushes the last hop's batch; like the in-loop flushes, it can be an empty list when
        // every AP at that hop is being restored.
        forgetMsgService.forgetDevices(macs, DeviceTypeEnum.AP, null);
    }

    private void forgetSwitches(List<String> switchMacs) {
        if (CollectionUtils.isEmpty(switchMacs)) {
            return;
        }
        // Switches and gateways are forgotten with WAIT_SECONDS as the wait argument, whereas mesh
        // AP batches pass null.
        this.forgetMsgService.forgetDevices(switchMacs, DeviceTypeEnum.SWITCH, WAIT_SECONDS);
    }

    private void forgetGateways(List<String> gatewayMacs) {
        if (CollectionUtils.isEmpty(gatewayMacs)) {
            return;
        }
        this.forgetMsgService.forgetDevices(gatewayMacs, DeviceTypeEnum.GATEWAY, WAIT_SECONDS);
    }

    /**
     * Empties the device, channel, tag, version, switch port and LAG repositories and then the
     * real-time device and roaming caches, so the restored APs start from a blank device state.
     */
    private void deleteDeviceData() {
        LOG.debug("deleteDeviceData");
        this.deviceRepository.deleteAll();
        this.apChannelRepository.deleteAll();
        this.tagRepository.deleteAll();
        this.versionRepository.deleteAll();
        this.oswPortRepository.deleteAll();
        this.oswLagRepository.deleteAll();

        // clear the cacheMap
        RealTimeDeviceCache.clear();
        RoamingApCache
                .clearAll();
        RoamingClientCache.clearClients();
    }

    /**
     * Maps one backup AP to an ApDO. Identity fields are copied, then display models and the short
     * version are derived. Sub-settings are converted by the to*DO helpers, and the 5G capability
     * check decides whether any 5G radio, QoS, load-balance and RSSI fields are filled; when it is
     * false those fields stay unset. Site settings (WLAN name, QoS, management VLAN) come from the
     * objects passed in.
     */
    private ApDO buildApDO(ApOverdue overdue, List<WlanGroupOverdue> wlanGroupOverdues,
                           QosSettingOverdue overdueQos, ManagementVlanSettingOverdue overdueManagementVlanSetting) {
        ApDO apDO = new ApDO();
        apDO.setType(DeviceTypeEnum.AP.getType());
        apDO.setMac(overdue.getMac());
        apDO.setSite(overdue.getSite());
        apDO.setName(overdue.getName());
        apDO.setModel(overdue.getModel());
        apDO.setModelVersion(overdue.getModelVersion());
        apDO.setFirmwareVersion(overdue.getVersion());
        apDO.setHwVersion(overdue.getHwVersion());
        apDO.setSpecialModel(overdue.getSpecialModel());
        apDO.setWirelessLinked(overdue.getWirelessLinked());
        apDO.setDeviceMisc(toApDeviceMiscDO(overdue.getDeviceMisc()));

        // The region from the restored device misc feeds both display strings; the compound model
        // also folds in the special model, while the shown model omits it.
        Integer region = apDO.getDeviceMisc().getCustomizeRegion();
        apDO.setCompoundModel(DeviceModelFormatter
                .displayModel(apDO.getModel(), apDO.getModelVersion(), region, apDO.getSpecialModel()));
        apDO.setShowModel(DeviceModelFormatter.displayModel(apDO.getModel(), apDO.getModelVersion(), region));
        // The stored version is derived from the firmware string rather than taken from a separate
        // backup field.
        apDO.setVersion(DeviceParseUtil.firstWord(apDO.getFirmwareVersion()));

        apDO.setIp(overdue.getIp());
        apDO.setAdoptInfo(toAdoptInfoDO(overdue.getAdoptInfo()));
        apDO.setDevCap(toApDevCapDO(overdue.getDevCap()));
        apDO.setModel(overdue.getModel());
        apDO.setLedSetting(overdue.getLedStatus());
        apDO.setIpSetting(toIpSettingDO(overdue.getIpSetting()));

        // Computed once from the restored device misc and model, then reused to gate every 5G
        // setting below.
        boolean enable5G = ApCapabilityChecker.supports5g(apDO.getDeviceMisc(), apDO.getModel());
        applyQosSettings(overdueQos, apDO, enable5G);

        apDO.setRadio(toRadioDO(overdue.getRadio()));
        if (enable5G) {
            apDO.setRadio5g(toRadioDO(overdue.getRadio5g()));
        }

        apDO.setWlanId(overdue.getWlanId());
        // Defaults to "Default"; the loop overwrites it with the name of a WLAN group whose ID
        // matches, and with several matches the last one wins since there is no break.
        apDO.setWlanName("Default");
        if (!CollectionUtils.isEmpty(wlanGroupOverdues)) {
            for (WlanGroupOverdue overdueWlan : wlanGroupOverdues) {
                if (Objects.equals(overdueWlan.getWlanId(), overdue.getWlanId())) {
                    apDO.setWlanName(overdueWlan.getName());
                }
            }
        }
        apDO.setSsidOverrides(
                toSsidOverrideDOs(overdue.getSite(), overdue.getSsidOverrides()));

        // SNMP settings are not taken from the backup; every restored AP gets empty values.
        apDO.setSnmp(new ApSnmpDO("", ""));
        apDO.setLoadBalance(toLoadBalanceDO(overdue.getLoadBalance()));
        if (enable5G) {
            apDO.setLoadBalance5g(toLoadBalanceDO(overdue.getLoadBalance5g()));
        }
        apDO.setRssi(toRssiThresholdDO(overdue.getRssi()));
        if (enable5G) {
            apDO.setRssi5g(toRssiThresholdDO(overdue.getRssi5g()));
        }
        apDO.setLanPortSettings(toLanPortSettingDOs(overdue.getLanPortSettings()));
        apDO.setMeshConf(toMeshConfDO(overdue.getMeshConf()));
        applyManagementVlanSetting(overdueManagementVlanSetting, apDO);
        // Marked compatible because incompatible models were already excluded by
        // selectRestorableMacs.
        apDO.setCompatible(CompatibilityLevel.COMPATIBLE.getCode());
        // The controller ID is read from the controller setting's additional-properties map and
        // cast to String as stored.
        apDO.setControllerId((String) overdue.getControllerSetting().getAdditionalProperties().get("controllerId"));
        apDO.setLastSeen(overdue.getLastSeen());
        return apDO;
    }

    /**
     * Converters of this shape return null for null input; otherwise BeanUtils.copyProperties
     * copies properties whose names and types match, leaving others at their defaults.
     */
    private ApDeviceMiscDO toApDeviceMiscDO(DeviceMiscOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        ApDeviceMiscDO result = new ApDeviceMiscDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    /**
     * Only the username and password are carried over; no other adopt-info property is copied.
     */
    private AdoptInfoDO toAdoptInfoDO(AdoptInfoOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        AdoptInfoDO result = new AdoptInfoDO();
        result.setUsername(overdue.getUsername());
        result.setPassword(overdue.getPassword());
        return result;
    }

    private ApDevCapDO toApDevCapDO(DevCapOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        ApDevCapDO result = new ApDevCapDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    private IpSettingDO toIpSettingDO(IpSettingOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        IpSettingDO result = new IpSettingDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    private RadioDO toRadioDO(RadioOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        RadioDO result = new RadioDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    /**
     * Each override is copied, then matched to the site's current SSID by its index. When found,
     * security always comes from that SSID, and band info only fills in when the backup override
     * has none. Overrides with no matching SSID are kept as copied. This issues one repository
     * query per override, and a null list becomes an empty list.
     */
    private List<SsidOverrideDO> toSsidOverrideDOs(String siteId,
                                                   List<SsidOverrideOverdue> overdues) {
        if (overdues == null) {
            return Collections.emptyList();
        }
        List<SsidOverrideDO> results = new ArrayList<>();
        for (SsidOverrideOverdue overdue : overdues) {
            SsidOverrideDO result = new SsidOverrideDO();
            BeanUtils.copyProperties(overdue, result);
            SsidDO ssidDO = this.ssidRepository
                    .findBySiteAndEntryId(siteId, result.getIndex());
            if (ssidDO != null) {
                result.setSecurity(ssidDO.getSecurity());
                if (result.getBandInfo() == null) {
                    result.setBandInfo(ssidDO.getBand());
                }
            }
            results.add(result);
        }
        return results;
    }
    private LoadBalanceDO toLoadBalanceDO(LoadBalanceOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        LoadBalanceDO result = new LoadBalanceDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    private RssiThresholdDO toRssiThresholdDO(RssiThresholdOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        RssiThresholdDO result = new RssiThresholdDO();
        BeanUtils.copyProperties(overdue, result);
        return result;
    }

    /**
     * Null input gives an empty list rather than null, unlike the single-object converters.
     */
    private List<ApLanPortSettingDO> toLanPortSettingDOs(List<LanPortSettingOverdue> overdues) {
        if (overdues == null) {
            return Collections.emptyList();
        }
        List<ApLanPortSettingDO> results = new ArrayList<>();
        for (LanPortSettingOverdue overdue : overdues) {
            ApLanPortSettingDO result = new ApLanPortSettingDO();
            BeanUtils.copyProperties(overdue, result);
            results.add(result);
        }
        return results;
    }

    private MeshConfDO toMeshConfDO(MeshConfOverdue overdue) {
        if (overdue == null) {
            return null;
        }
        MeshConfDO result = new MeshConfDO();
        BeanUtils.copyProperties(overdue, result);
        // The child AP MAC list is assigned directly from the backup object after the bulk
        // property copy.
        result.setChildApMacs(overdue.getChildApMacs());
        return result;
    }

    /**
     * The backup keeps one site-wide QoS object with separate 2.4 GHz and 5 GHz fields; they are
     * split into two per-band objects. Null input leaves both unset, and the 5 GHz object is built
     * only when enable5G is true.
     */
    private void applyQosSettings(QosSettingOverdue overdue, ApDO apDO, boolean enable5G) {
        if (overdue == null) {
            return;
        }
        ApQosSettingDO qos2g = new ApQosSettingDO();
        qos2g.setWmmEnable(overdue.getWmmEnable24());
        qos2g.setNoAcknowledgement(overdue.getNoAcknowledgement24());
        qos2g.setDeliveryEnable(overdue.getDeliveryEnable24());
        apDO.setQos2g(qos2g);

        if (enable5G) {
            ApQosSettingDO qos5g = new ApQosSettingDO();
            qos5g.setWmmEnable(overdue.getWmmEnable5());
            qos5g.setNoAcknowledgement(overdue.getNoAcknowledgement5());
            qos5g.setDeliveryEnable(overdue.getDeliveryEnable5());
            apDO.setQos5g(qos5g);
        }
    }

    /**
     * Has three outcomes. Management VLAN missing or not enabled: it is turned off and the site's
     * primary LAN is linked when one exists. Enabled but with a null ID or one above 4090: same
     * fallback. Otherwise the site's LAN with that VLAN is reused or created. For example, VLAN
     * 4095 falls back to the primary LAN, while VLAN 100 with no matching network creates and
     * saves one. Later APs in the same site with VLAN 100 then find it instead of creating
     * another.
     */
    private void applyManagementVlanSetting(ManagementVlanSettingOverdue overdue, ApDO apDO) {
        // Boolean.TRUE.equals treats a null flag as disabled.
        if (overdue == null || !Boolean.TRUE
                .equals(overdue.getManagementVlanEnable())) {
            apDO.setMvlanEnable(false);
            LanNetworkDO lanNetworkDO = this.lanNetworkRepository
                    .findBySiteAndPrimary(apDO.getSite(), true);
            if (lanNetworkDO != null) {
                apDO.setMvlanNetworkId(lanNetworkDO.getId());
            }
            return;
        }

        if (overdue.getManagementVlanId() == null
                || overdue.getManagementVlanId() > MAX_VLAN_ID) {
            // management vlan id为空或大于4090时不启用管理VLAN
            apDO.setMvlanEnable(false);
            LanNetworkDO lanNetworkDO = this.lanNetworkRepository
                    .findBySiteAndPrimary(apDO.getSite(), true);
            if (lanNetworkDO != null) {
                apDO.setMvlanNetworkId(lanNetworkDO.getId());
            }
            return;
        }

        LanNetworkDO lanNetworkDO = this.lanNetworkRepository
                .findBySiteAndVlan(apDO.getSite(), overdue.getManagementVlanId());
        if (lanNetworkDO == null) {
            // 该VLAN没有对应的LAN网络时，新建一个
            lanNetworkDO = new LanNetworkDO();
            lanNetworkDO.setName("ApManagementVlan");
            lanNetworkDO.setSite(apDO.getSite());
            lanNetworkDO.setPrimary(false);
            lanNetworkDO.setVlan(overdue.getManagementVlanId());
            lanNetworkDO.setPurpose("vlan");
            lanNetworkDO.setIgmpSnoopEnable(false);
            DhcpGuardDO dhcpGuardDO = new DhcpGuardDO();
            dhcpGuardDO.setEnable(false);
            lanNetworkDO.setDhcpGuard(dhcpGuardDO);
            lanNetworkDO.setPortalEnable(false);
            // The entry ID comes from the per-site sequence kept in the Mongo sequence repository.
            lanNetworkDO
                    .setEntryId(mongoSequenceRepository
                            .getSequenceStartNumber(apDO.getSite(), lanNetworkDO));
            // The saved object is reassigned so its ID can be linked to the AP below.
            lanNetworkDO = this.lanNetworkRepository.save(lanNetworkDO);
        }
        apDO.setMvlanEnable(true);
        apDO.setMvlanNetworkId(lanNetworkDO.getId());
    }

    /**
     * Returns a channel record for the first backup entry whose MAC equals the AP's, stopping
     * there. It returns null when the list is empty or nothing matches, which makes restore skip
     * the save.
     */
    private ApChannelDO buildApChannelDO(String mac, List<ApChannelOverdue> overdues) {
        if (CollectionUtils.isEmpty(overdues)) {
            return null;
        }

        ApChannelDO apChannelDO = null;
        for (ApChannelOverdue overdue : overdues) {
            if (Objects.equals(mac, overdue.getMac())) {
                apChannelDO = new ApChannelDO();
                apChannelDO.setMac(mac);
                apChannelDO.setChannelInfo(toChannelItemDOs(overdue.getChannelInfo()));
                break;
            }
        }
        return apChannelDO;
    }

    /**
     * Converts nested channel data: each item is bulk-copied, then its channel list is converted
     * separately into detail objects. A null list at either level becomes empty.
     */
    private List<ChannelItemDO> toChannelItemDOs(List<ChannelItemOverdue> overdues) {
        if (overdues == null) {
            return Collections.emptyList();
        }
        List<ChannelItemDO> results = new ArrayList<>();
        for (ChannelItemOverdue overdue : overdues) {
            ChannelItemDO result = new ChannelItemDO();
            BeanUtils.copyProperties(overdue, result);
            result.setChannelList(toChannelDetailDOs(overdue.getChannelList()));
            results.add(result);
        }
        return results;
    }

    private List<ChannelDetailDO> toChannelDetailDOs(List<ChannelDetailOverdue> overdues) {
        if (overdues == null) {
            return Collections.emptyList();
        }
        List<ChannelDetailDO> results = new ArrayList<>();
        for (ChannelDetailOverdue overdue : overdues) {
            ChannelDetailDO result = new ChannelDetailDO();
            BeanUtils.copyProperties(overdue, result);
            results.add(result);
        }
        return results;
    }

    /**
     * Injection point for meshService; restore dereferences it unconditionally, so it must be
     * called first.
     */
    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    /**
     * Injection point for forgetMsgService, used by every forget step in restore.
     */
    public void setForgetMsgService(ForgetMsgService forgetMsgService) {
        this.forgetMsgService = forgetMsgService;
    }
}
