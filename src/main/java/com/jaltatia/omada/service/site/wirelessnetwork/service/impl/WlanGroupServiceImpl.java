/*
 * Creates, edits and deletes a site's WLAN groups and keeps the access points and SSIDs that
 * depend on them consistent. Each change runs as one body under the site's write lock. Adding
 * optionally copies the SSIDs of another group in the same site. Updating can merge a cloned
 * group's SSIDs by name and renames the group on its APs. Deleting moves every AP of the group to
 * the site's primary group and pushes the new SSID settings to each device before the group's
 * SSIDs, block list and record are removed. Individual AP records are always changed under that
 * AP's MAC lock.
 */
package com.jaltatia.omada.service.site.wirelessnetwork.service.impl;

import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.log.LogEnum;
import com.jaltatia.omada.common.log.omadalog.OmadaLogger;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.limit.quota.ClientQuota;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.WlanGroupDO;
import com.jaltatia.omada.domain.lock.DeviceLockManager;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.WlanGroupRepository;
import com.jaltatia.omada.manager.util.ControllerMode;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SsidRepoService;
import com.jaltatia.omada.roaming.RoamingMtrService;
import com.jaltatia.omada.service.auth.AuthService;
import com.jaltatia.omada.service.site.portal.RadiusService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.SsidService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

@KeepClassNameAndSetter
public class WlanGroupServiceImpl extends LockWrapperService implements WlanGroupService {
    private static final Logger logger = LoggerFactory.getLogger(WlanGroupServiceImpl.class);

    @Autowired
    private WlanGroupRepository wlanGroupRepository;
    @Autowired
    @Lazy
    private ApRepository apRepository;

    /**
     * These collaborators are not autowired; they are supplied through the setters at the end and
     * stay null until set.
     */
    private SsidRepoService ssidRepoService;
    private ApRepoService apRepoService;
    private SsidService ssidService;
    private RoamingMtrService roamingMtrService;
    private RadiusService radiusService;
    private AuthService authService;
    private ApSetMsgService apSetMsgService;

    @Override
    public OperationResponse addWlanGroup(WlanGroupDO wlanGroupDO, String siteId) {
        // The name check, the quota check and the insert all happen in the one body passed to
        // siteWriteLocked, and get() unwraps its result.
        return siteWriteLocked(siteId, () -> {
            WlanGroupDO dbWlanGroupDO = this.wlanGroupRepository.findBySiteAndName(siteId, wlanGroupDO.getName());
            if (null != dbWlanGroupDO) {
                logger.warn("WLAN Group {} already existed.", wlanGroupDO.getName());
                OperationResponse response = new OperationResponse(ErrorCode.DUPLICATE_WLAN_GROUP_NAME);
                // %S upper-cases the argument, so a group named office is reported as "WLAN Group
                // OFFICE already existed."
                response.setMsg(String.format(Locale.ROOT, "WLAN Group %S already existed.", wlanGroupDO.getName()));
                return response;
            }

            long count = this.wlanGroupRepository.findBySite(siteId).size();
            // Counts the groups of this site and rejects once the count equals the limit.
            if (count >= ClientQuota.getMaxWlanGroupCount()) {
                logger.warn("The number of WLAN groups has reached the limit.");
                return new OperationResponse(ErrorCode.WLAN_GROUP_NUM_EXCEEDED);
            }

            String wlanId = StringUtil.generateId();
            WlanGroupDO wlanGroup = new WlanGroupDO();
            wlanGroup.setName(wlanGroupDO.getName());
            wlanGroup.setSite(siteId);
            // A missing primary flag is stored as false.
            if (wlanGroupDO.getPrimary() != null) {
                wlanGroup.setPrimary(wlanGroupDO.getPrimary());
            } else {
                wlanGroup.setPrimary(false);
            }
            wlanGroup.setWlanId(wlanId);
            wlanGroup.setClone(wlanGroupDO.getClone());
            wlanGroup.setClonedWlanId(wlanGroupDO.getClonedWlanId());
            // The group is saved before the clone check, so a cross-site clone request deletes it
            // again below and returns WLAN_GROUP_NOT_IN_SAME_SITE.
            wlanGroupRepository.save(wlanGroup);

            // clone wlan ssids
            if (Boolean.TRUE.equals(wlanGroupDO.getClone())) {
                // The cloned group is looked up by wlanId across all sites, and its site is then
                // compared with siteId.
                if (!siteId.equals(wlanGroupRepository.findByWlanId(wlanGroupDO.getClonedWlanId()).getSite())) {
                    logger.warn("The WLAN Group {} and the cloned WLAN Group {} are not in the same site.", wlanId, wlanGroupDO.getClonedWlanId());
                    this.wlanGroupRepository.deleteBySiteAndWlanId(siteId, wlanId);
                    return new OperationResponse(ErrorCode.WLAN_GROUP_NOT_IN_SAME_SITE);
                }

                List<SsidDO> ssids = ssidRepoService.listSsidsByWlanId(siteId, wlanGroupDO.getClonedWlanId());
                // Each source SSID is re-pointed at the new group and added in copy mode.
                for (SsidDO ssid : ssids) {
                    ssid.setWlanId(wlanId);
                    ssidService.addSsid(ssid, true);
                }
            }
            OmadaLogger.log(siteId, LogEnum.WLAN_OPT, new String[]{ControllerMode.getOperator(), ControllerMode.getOperatorSource(), "added", wlanGroup.getName()});
            // The success payload carries the generated wlanId.
            Map<String, String> map = new HashMap<>(2);
            map.put("wlanId", wlanId);
            return new OperationResponse(ErrorCode.OK, map);
        }).get();
    }

    @Override
    public OperationResponse updateWlanGroup(WlanGroupDO wlanGroupDO, String siteId, String wlanId) {
        return siteWriteLocked(siteId, () -> {
            WlanGroupDO dbWlanGroupDO = this.wlanGroupRepository.findBySiteAndName(siteId, wlanGroupDO.getName());
            // Another group may not hold the requested name, but the group keeping its own name
            // passes. For example, renaming w1 to "Lab" fails only when "Lab" belongs to a group
            // other than w1.
            if (null != dbWlanGroupDO && !dbWlanGroupDO.getWlanId().equals(wlanId)) {
                logger.warn("WLAN Group {} already existed.", wlanGroupDO.getName());
                OperationResponse response = new OperationResponse(ErrorCode.DUPLICATE_WLAN_GROUP_NAME);
                response.setMsg(String.format(Locale.ROOT, "WLAN Group %S already existed.", wlanGroupDO.getName()));
                return response;
            }

            WlanGroupDO wlanGroup = wlanGroupRepository.findBySiteAndWlanId(siteId, wlanId);
            if (null == wlanGroup) {
                logger.warn("Failed to find wlanGroup of {}.", wlanId);
                return OperationResponse.PARAM_ERROR;
            }

            // Unlike add, a cross-site clone is rejected here before anything is changed.
            if (Boolean.TRUE.equals(wlanGroupDO.getClone())) {
                if (!siteId.equals(wlanGroupRepository.findByWlanId(wlanGroupDO.getClonedWlanId()).getSite())) {
                    logger.warn("The WLAN Group {} and the cloned WLAN Group {} are not in the same site.", wlanId, wlanGroupDO.getClonedWlanId());
                    return new OperationResponse(ErrorCode.WLAN_GROUP_NOT_IN_SAME_SITE);
                }

                List<SsidDO> originSsids = ssidRepoService.listSsidsByWlanId(siteId, wlanId);
                Map<String, String> ssidGroup = null;
                if (!CollectionUtils.isEmpty(originSsids)) {
                    // Maps the target group's SSID names to their ids. Names must be unique within
                    // the group, because Collectors.toMap throws IllegalStateException on a
                    // duplicate key.
                    ssidGroup = originSsids.stream().collect(Collectors.toMap(SsidDO::getName, SsidDO::getId));
                }

                List<SsidDO> ssids = ssidRepoService.listSsidsByWlanId(siteId, wlanGroupDO.getClonedWlanId());
                // Source SSIDs are matched to target SSIDs by name. For example, with target {A,
                // B} and source {B, C}, B is modified in place with the source settings under the
                // target's id, C is added, and A is left as it is.
                for (SsidDO ssid : ssids) {
                    // origin ssid exist and update, not exist and insert
                    ssid.setWlanId(wlanId);
                    // update ssid
                    if (ssidGroup != null && ssidGroup.keySet().contains(ssid.getName())) {
                        ssid.setId(ssidGroup.get(ssid.getName()));
                        ssidService.modifySsid(ssid);
                    } else  {
                        // new ssid
                        ssidService.addSsid(ssid, true);
                    }
                }
            }

            // change the name of ap under the wlangroup
            if (!Objects.equals(wlanGroup.getName(), wlanGroupDO.getName())) {
                // This must run before the name is overwritten below, because the comparison uses
                // the stored name.
                renameWlanGroupAps(siteId, wlanId, wlanGroupDO.getName());
            }
            // The clone fields are stored exactly as sent, so an update without them clears them.
            wlanGroup.setName(wlanGroupDO.getName());
            wlanGroup.setClone(wlanGroupDO.getClone());
            wlanGroup.setClonedWlanId(wlanGroupDO.getClonedWlanId());
            wlanGroupRepository.save(wlanGroup);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse deleteWlanGroup(String siteId, String wlanId) {
        return siteWriteLocked(siteId, () -> {
            WlanGroupDO wlanGroup = wlanGroupRepository.findBySiteAndWlanId(siteId, wlanId);
            if (null == wlanGroup) {
                logger.warn("Failed to find wlangroup with {}", wlanId);
                return OperationResponse.PARAM_ERROR;
            }

            // The primary group is refused. It is also the destination for the APs moved below.
            if (wlanGroup.getPrimary()) {
                logger.warn("Default wlan group can't be deleted.");
                return new OperationResponse(ErrorCode.DEFAULT_WLAN_GROUP_CANNOT_DELETE);
            }

            // Without a primary group there is nowhere to move the APs, so nothing is changed.
            WlanGroupDO defaultWlanGroup = wlanGroupRepository.findBySiteAndPrimary(siteId, true);
            if (defaultWlanGroup == null) {
                logger.error("Failed to delete wlan {}, getDefWlanGroupOfSite of {} error", wlanGroup.getName(), siteId);
                return OperationResponse.PARAM_ERROR;
            }
            // Loaded before deletion. Their names feed the accounting stop, and the list tells
            // each moved AP which SSIDs to remove.
            List<SsidDO> ssids = ssidRepoService.listSsidsByWlanId(siteId, wlanId);

            // send accounting-update to all clients belonging this wlan
            radiusService.stopAccountingBySsids(siteId, wlanId,
                    ssids.stream().map(ss -> ss.getName()).collect(Collectors.toList()));

            // change ap to the default wlangroup
            List<ApDO> aps = apRepoService.getApsBySiteAndWlan(siteId, wlanId);
            List<String> macs = new ArrayList<>(10);
            if (!CollectionUtils.isEmpty(aps)) {
                for (ApDO ap : aps) {
                    logger.debug("Move ap {} from wlangroup {} to default wlangroup {}", ap.getMac(), wlanGroup.getName(), defaultWlanGroup.getWlanId());
                    // mtrClear is true, so each moved AP also receives the new settings and has
                    // its own neighbour list cleared.
                    applyWlanGroupToAp(siteId, ap, defaultWlanGroup, ssids, true);
                    macs.add(ap.getMac());
                }
            }
            // Neighbour lists are cleared once more for all moved APs together, after the last one
            // is moved.
            roamingMtrService.clearNeighborLists(macs, siteId, true);

            // delete ssids of the wlangroup
            this.ssidRepoService.deleteSsidsByWlanId(wlanId);
            // delete the black list of the wlanGrop
            authService.unblockClient(siteId, wlanId);
            // The group record is removed last, after every AP found for it has been moved and its
            // SSIDs and block list are gone.
            this.wlanGroupRepository.deleteBySiteAndWlanId(siteId, wlanId);
            OmadaLogger.log(siteId, LogEnum.WLAN_OPT, new String[]{ControllerMode.getOperator(), ControllerMode.getOperatorSource(), "deleted", wlanGroup.getName()});
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public Set<String> listMacs(String siteId, String wlanId) {
        // Unlike the operations above, this read takes no site lock.
        return this.apRepository.listMacsBySiteAndWlanId(siteId, wlanId);
    }

    /**
     * apply wlan group to ap
     */
    public void applyWlanGroupToAp(String siteId, ApDO ap, WlanGroupDO wlanGroup, List<SsidDO> wlanSsids, boolean mtrClear) {
        // The target group's SSIDs and overrides are built outside the device lock. The AP is then
        // reloaded by id under its MAC lock, so the stored record is configured rather than the
        // caller's copy. wlanSsids are the SSIDs being withdrawn from the AP.
        List<SsidDO> groupSsids = ssidRepoService.listSsidsByWlanId(siteId, wlanGroup.getWlanId());
        List<SsidOverrideDO> groupSsidOverrides = ApUtils.toSsidOverrides(groupSsids);

        Lock lock = DeviceLockManager.getLock(ap.getMac());
        lock.lock();
        try {
            ap = configureAp(siteId, apRepoService.getAp(ap.getId()), wlanGroup, groupSsids, groupSsidOverrides, wlanSsids, mtrClear);
        } finally {
            lock.unlock();
        }
    }

    private ApDO configureAp(String siteId, ApDO apDO, WlanGroupDO wlanGroup, List<SsidDO> groupSsids, List<SsidOverrideDO> groupSsidOverrides,
                             List<SsidDO> ssids, boolean mtrClear) {
        // The AP's overrides are replaced wholesale by the group's overrides, so per-AP overrides
        // from the previous group are dropped. The old list is kept only to build the removal part
        // of the message.
        List<SsidOverrideDO> oldSsidOverrides = apDO.getSsidOverrides();

        List<SsidOverrideDO> newSsidOverrides = groupSsidOverrides;
        apDO.setWlanId(wlanGroup.getWlanId());
        apDO.setWlanName(wlanGroup.getName());
        apDO.setSsidOverrides(newSsidOverrides);


        apRepoService.saveAp(apDO);

        // With mtrClear false, only the database record changes and nothing is sent to the device.
        if (mtrClear) {
            logger.debug("set wlan group, send ssids and rate limits, {}", apDO.getMac());
            MultiSettingContainer<EapSettingType> message = new MultiSettingContainer<>(4);
            // Removals of the old SSIDs and overrides and additions of the group's SSIDs and
            // overrides go into one message, together with the association config, and that
            // message goes to the device in a single send.
            ssidService.refreshApSsidRecord(ssids, oldSsidOverrides, groupSsids, newSsidOverrides, message);
            ssidService.refreshAssocConfigOfAddSsids(apDO, groupSsids, message);
            apSetMsgService.sendSettingToDevice(message, apDO.getMac(), null);
            roamingMtrService.clearNeighborList(apDO.getMac(), false);
        }
        return apDO;
    }

    /**
     * rename the wlan related aps name to newName
     */
    private void renameWlanGroupAps(String siteId, String wlanId, String newName) {
        // Each AP is reloaded by MAC under its device lock, and APs that vanished since the
        // listing are skipped.
        Set<String> macs = this.apRepository.listMacsBySiteAndWlanId(siteId, wlanId);
        if (CollectionUtils.isEmpty(macs)) {
            return;
        }
        for (String mac : macs) {
            Lock lock = DeviceLockManager.getLock(mac);
            lock.lock();
            try {
                ApDO ap = apRepoService.getApByMac(mac);
                if (ap != null) {
                    ap.setWlanName(newName);
                    apRepository.save(ap);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * These setters inject the collaborators used by add, update and delete.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSsidRepoService(SsidRepoService ssidRepoService) {
        this.ssidRepoService = ssidRepoService;
    }

    public void setSsidService(SsidService ssidService) {
        this.ssidService = ssidService;
    }

    public void setRoamingMtrService(RoamingMtrService roamingMtrService) {
        this.roamingMtrService = roamingMtrService;
    }

    public void setRadiusService(RadiusService radiusService) {
        this.radiusService = radiusService;
    }

    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }
}
