/*
 * Turns a site's channel limit flag on or off and pushes the change to the site's channel-limit
 * APs. modifySetting hands the work to a thread pool and returns success at once. Under the site
 * lock, the task saves the flag only when it differs from the stored one. updateSiteChannelLimit
 * then moves affected APs off channels 36 to 64 when the flag goes from off to on, and builds a 5
 * GHz config for each AP that has a 5 GHz radio. sendChannelLimitToAps delivers those configs by
 * mesh hop, from hop 3 down to hop 0, and locks are taken site first, then per device.
 */
package com.jaltatia.omada.service.site.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.dto.ChannelLimitSettingVO;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WirelessBasicConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.ChannelLimitSettingDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.SiteLockManager;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.device.VersionRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.service.site.ChannelLimitSettingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @description CLose 5Ghz Low Ban1 Channel (36 - 64)
 */
public class ChannelLimitSettingServiceImpl extends BaseSiteSettingServiceAdaptor<ChannelLimitSettingDO>
        implements ChannelLimitSettingService {

    /**
     * Sets the inherited fields that name this setting's stored record and its entity and view
     * classes; they must be set before getSetting is used.
     */
    public ChannelLimitSettingServiceImpl() {
        super();
        this.settingKey = "channelLimit";
        this.doClass = ChannelLimitSettingDO.class;
        this.voClass = ChannelLimitSettingVO.class;
    }

    private static final Logger logger = LoggerFactory.getLogger(ChannelLimitSettingServiceImpl.class);

    /**
     * Collaborators are filled in through the setters at the end of the class, not by the
     * constructor.
     */
    private ApRepoService apRepoService;
    private ApChannelMtrService apChannelMtrService;
    private VersionRepoService versionRepoService;
    private RoamingMtrService roamingMtrService;
    private MeshService meshService;
    private ApSetMsgService apSetMsgService;

    @Override
    public OperationResponse modifySetting(String siteId, ChannelLimitSettingDO setting, boolean isUpdate) {
        // A null enable counts as false, so the request always resolves to true or false.
        boolean enableChannelLimit = Boolean.TRUE.equals(setting.getEnable());

        // The returned SUCCESS only means the task was handed off; save and push errors happen
        // later on the pool thread and are only logged.
        ThreadPools.tryExecute(() -> {
            Lock siteSettingLock = SiteLockManager.getLock(siteId);
            siteSettingLock.lock();
            try {
                // The setting is read under the lock, so a change saved by an earlier request is
                // seen. With no stored setting, nothing is saved or pushed.
                ChannelLimitSettingDO dbChannelLimitSetting = this.getSetting(siteId);
                if (dbChannelLimitSetting == null) {
                    return;
                }
                Boolean oldEnable = dbChannelLimitSetting == null ? Boolean.FALSE : dbChannelLimitSetting.getEnable();
                // When the stored flag already matches the request, nothing is saved or sent, so
                // repeating a request does nothing.
                if (Boolean.valueOf(enableChannelLimit).equals(oldEnable)) {
                    return;
                }
                dbChannelLimitSetting.setEnable(enableChannelLimit);
                this.siteSettingRepoService.saveSetting(dbChannelLimitSetting);

                // oldEnable comes from the read under the lock, so the off-to-on check downstream
                // uses the stored state.
                this.updateSiteChannelLimit(siteId, enableChannelLimit, oldEnable);
            } catch (Exception e) {
                // A non-numeric stored 5 GHz channel makes Integer.parseInt throw and lands here;
                // when that happens before sending, the new flag stays saved but no AP gets a
                // config.
                logger.error("modify channel limit error", e);
            } finally {
                siteSettingLock.unlock();
            }
        });
        return OperationResponse.SUCCESS;
    }

    private void updateSiteChannelLimit(String siteId, Boolean newEnable, Boolean oldEnable) {
        if (StringUtil.isEmpty(siteId)) {
            return;
        }
        // Only APs that the repository lists for channel limit are touched; an empty list means no
        // channel reset, no neighbor-list clearing and no push.
        List<String> macs = this.apRepoService.getChannelLimitApMacs(siteId);
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }
        List<String> macsToSend = new ArrayList<>();
        Map<String, WirelessBasicConfig> configs = new HashMap<>();
        for (String apMac : macs) {
            // Each AP is re-read under its own device lock, so the channel reset and the config
            // build use its current stored state.
            Lock lock = DeviceLockManager.getLock(apMac);
            lock.lock();
            try {
                ApDO apDo = this.apRepoService.getApByMac(apMac);
                if (apDo == null) {
                    continue;
                }
                // Only the off-to-on change moves APs; turning the limit off, or a null old flag,
                // leaves channels as they are. pickChannel is given 1 and the current channel as a
                // number, so a pick of 48 resets the AP to "0" and saves it, while a pick of 149
                // leaves it alone.
                if (Boolean.FALSE.equals(oldEnable) && Boolean.TRUE.equals(newEnable) && apDo.getRadio5g() != null) {
                    Integer channel5g1 = this.apChannelMtrService.pickChannel(apDo, 1,
                            Integer.valueOf(Integer.parseInt(apDo.getRadio5g().getChannel())));
                    if (channel5g1 >= 36 && channel5g1 <= 64) {
                        apDo.getRadio5g().setChannel("0");
                        this.apRepoService.saveAp(apDo);
                    }
                }
                // APs without a 5 GHz radio get no config and are not pushed, but their neighbor
                // lists are still cleared below.
                if (apDo.getRadio5g() != null) {
                    WirelessBasicConfig wirelessBasicConfig = WirelessBasicConfigEncoder.buildWirelessBasicConfig(apDo.getRadio5g(), false);
                    // The config is built after any channel reset, so a moved AP receives channel
                    // "0" together with the new limit flag.
                    wirelessBasicConfig.setChannelLimit(newEnable);
                    configs.put(apMac, wirelessBasicConfig);
                    macsToSend.add(apMac);
                }
            } finally {
                lock.unlock();
            }
        }
        // Clears neighbor lists for every listed AP, skipped ones included, before any config is
        // sent.
        roamingMtrService.clearNeighborLists(macs, siteId, true);
        this.sendChannelLimitToAps(macsToSend, configs, siteId);
    }

    private void sendChannelLimitToAps(List<String> macs, Map<String, WirelessBasicConfig> configs, String siteId) {
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }
        // groupByHop maps hop numbers to MACs; only keys 3, 2, 1 and 0 are read below, so MACs
        // under any other key are not sent.
        Map<Integer, Set<String>> macsByBand = this.meshService.groupByHop(macs);
        if (CollectionUtils.isEmpty(macsByBand)) {
            return;
        }
        logger.debug("all: " + macsByBand.toString());
        // Send level by level from 3 down to 0, pausing between levels
        for (int i = 3; i >= 0; i--) {
            final Set<String> now = macsByBand.get(i);
            if (CollectionUtils.isEmpty(now)) {
                continue;
            }
            logger.debug("now: " + now.toString());
            for(final String mac : now) {
                if (configs.get(mac) == null) {
                    continue;
                }
                logger.debug("sendChannelLimit to {}", mac);
                // Each send runs under the same device lock that updateSiteChannelLimit used, so
                // it does not overlap other work on that AP that takes this lock.
                Lock lock = DeviceLockManager.getLock(mac);
                lock.lock();
                try {
                    apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_WIRELESS_BASIC_5G, configs.get(mac), mac,
                            true, null, true);
                } finally {
                    lock.unlock();
                }
            }

            try {
                // Empty levels skip the pause through the continue above. With APs at hops 2 and 0
                // only, the run waits 5 s after hop 2 and never after hop 0.
                if (i > 0) {
                    Thread.sleep(5000);
                }
            } catch (InterruptedException e) {
                // An interrupt is logged, and the loop goes on to the next level without waiting.
                logger.warn(e.toString(), e);
            }
        }
    }

    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setApChannelMtrService(ApChannelMtrService apChannelMtrService) {
        this.apChannelMtrService = apChannelMtrService;
    }

    public void setVersionRepoService(VersionRepoService versionRepoService) {
        this.versionRepoService = versionRepoService;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}
