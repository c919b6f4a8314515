/*
 * Keeps a site's URL filtering entries in the repository and pushes every change to devices:
 * entries whose source is SSIDs go to access points through the EAP encoder and WLAN group MACs,
 * and all other source types go to the site's gateway through the OSG encoder. The add, edit,
 * delete and sort requests each run their check-and-save as a task passed to siteWriteLocked, then
 * call get() on the result. Within one site and type, indexes run 1..n with no gaps; add appends
 * at n+1, and removeUrlFiltering shifts later entries down. The LAN-removal and SSID hooks update
 * or drop affected entries, and onSsidChanged only adds a config to the caller's container.
 */
package com.jaltatia.omada.service.site.firewall.service.impl;

import com.jaltatia.omada.apigateway.api.service.configure.site.DragSortIndexVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.UrlFilteringVO;
import com.jaltatia.omada.common.constant.OperationType;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.manage.config.eap.EapUrlFilteringConfig;
import com.jaltatia.omada.device.message.manage.config.osg.OsgUrlFilteringConfig;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.EapUrlFilteringEncoder;
import com.jaltatia.omada.device.monitor.manage.message.encoder.OsgUrlFilteringEncoder;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.site.IPGroupDO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.UrlFilteringDO;
import com.jaltatia.omada.domain.lock.LockWrapperService;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.domain.repository.omada.global.MongoSequenceRepository;
import com.jaltatia.omada.domain.repository.omada.site.IPGroupRepository;
import com.jaltatia.omada.domain.repository.omada.site.LanNetworkRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.domain.repository.omada.site.UrlFilteringRepository;
import com.jaltatia.omada.manager.util.BandUtil;
import com.jaltatia.omada.service.site.firewall.service.UrlFilteringService;
import com.jaltatia.omada.service.site.wirelessnetwork.service.WlanGroupService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Service implements for url filtering.
 *
 */
public class UrlFilteringServiceImpl extends LockWrapperService implements UrlFilteringService {

    private static final Logger logger = LoggerFactory.getLogger(UrlFilteringServiceImpl.class);

    // Source types of an url filtering entry
    private static final int OSG_IP_URL_FILTERING = 0;

    /**
     * Entries of this source type list IP group ids as sources, checked against IPGroupRepository;
     * like type 0 they are sent to the gateway.
     */
    private static final int OSG_IP_GROUP_URL_FILTERING = 1;

    /**
     * Only this source type takes the EAP path in notifyChange and sendConfigs; any other value is
     * sent to the gateway.
     */
    private static final int SSID_URL_FILTERING = 2;

    @Autowired
    private UrlFilteringRepository urlFilteringRepository;

    @Autowired
    private LanNetworkRepository lanNetworkRepository;

    @Autowired
    private IPGroupRepository ipGroupRepository;

    @Autowired
    private SsidRepository ssidRepository;

    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * Supplies the entryId of each new entry; edits keep the stored entryId instead of drawing a
     * new one.
     */
    @Autowired
    private MongoSequenceRepository mongoSequenceRepository;

    private ApSetMsgService apSetMsgService;

    private OsgSetMsgService osgSetMsgService;

    private OsgUrlFilteringEncoder osgUrlFilteringEncoder;

    private EapUrlFilteringEncoder eapUrlFilteringEncoder;

    private WlanGroupService wlanGroupService;

    @Override
    public OperationResponse addUrlFiltering(UrlFilteringVO urlFilteringVO) {
        String site = urlFilteringVO.getSite();
        // The response reaches the caller through the get() call on what siteWriteLocked returns,
        // so validation, index generation and save all happen inside that task.
        return siteWriteLocked(site, () -> {
            // Check request parameters
            UrlFilteringDO urlFiltering = new UrlFilteringDO();
            // validateAndCopy copies all matching VO properties before it checks the sources, so
            // urlFiltering is filled even when it fails, but nothing is saved on that path.
            OperationResponse response = validateAndCopy(urlFilteringVO, urlFiltering);
            if (!OperationResponse.SUCCESS.equals(response)) {
                return response;
            }

            // Check the name and the entry upper limit
            if (urlFiltering.getStatus()) {
                OperationResponse checkResponse = checkEntryLimits(site, urlFiltering);
                if (!checkResponse.success()) {
                    return checkResponse;
                }
            }

            // Generate an index
            UrlFilteringDO lastFiltering = urlFilteringRepository
                    .findFirstBySiteAndTypeOrderByIndexDesc(urlFiltering.getSite(), urlFiltering.getType());
            // Indexes are per site and type and start at 1: with no stored entry the new one gets
            // 0 + 1 = 1; if the highest stored index is 5 it gets 6.
            Integer index = lastFiltering == null ? 0 : lastFiltering.getIndex();
            urlFiltering.setIndex(index + 1);
            urlFiltering.setEntryId(mongoSequenceRepository.getSequenceStartNumber(site, urlFiltering));

            // Save and notify changes
            urlFilteringRepository.save(urlFiltering);
            // No old entry exists on add; for an SSID-sourced entry notifyChange sends nothing
            // unless it is enabled.
            notifyChange(urlFiltering, site, OperationType.ADD, null);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse editUrlFiltering(UrlFilteringVO urlFilteringVO) {
        String site = urlFilteringVO.getSite();
        return siteWriteLocked(site, () -> {
            // Check request parameters
            UrlFilteringDO urlFiltering = new UrlFilteringDO();
            // The new DO takes its id from the VO, and that id is used for the lookup and for save
            // below.
            OperationResponse response = validateAndCopy(urlFilteringVO, urlFiltering);
            if (!OperationResponse.SUCCESS.equals(response)) {
                return response;
            }

            // Find the corresponding entry
            UrlFilteringDO urlFilteringTemp = urlFilteringRepository.findBySiteAndId(site, urlFilteringVO.getId());
            if (urlFilteringTemp == null) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // The type may not change on edit, because indexes, names and limits are all counted
            // per site and type.
            if (!urlFilteringTemp.getType().equals(urlFiltering.getType())) {
                return OperationResponse.PARAM_ERROR;
            }

            // Check the name and the upper limit of entries
            if (urlFiltering.getStatus() && urlFilteringRepository.existsBySiteAndTypeAndNameAndIdNot(site,
                    urlFiltering.getType(), urlFiltering.getName(), urlFiltering.getId())) {
                return new OperationResponse(ErrorCode.DUPLICATE_NAME_IN_SITE);
            }
            // The limit is checked only when a disabled entry is being enabled, since an entry
            // that is already enabled is already included in the enabled count; checkEntryLimits
            // also repeats the name check.
            if (urlFiltering.getStatus() && !Objects.equals(urlFiltering.getStatus(), urlFilteringTemp.getStatus())) {
                OperationResponse checkResponse = checkEntryLimits(site, urlFiltering);
                if (!checkResponse.success()) {
                    return checkResponse;
                }
            }

            // Save and notify changes
            urlFiltering.setEntryId(urlFilteringTemp.getEntryId());
            // Index and entryId come from the stored entry, so an edit never moves the entry in
            // the order or changes its entry id.
            urlFiltering.setIndex(urlFilteringTemp.getIndex());
            urlFilteringRepository.save(urlFiltering);
            // The stored entry is passed so notifyChange can detect an enable or disable and the
            // EAP encoder can see the old values.
            notifyChange(urlFiltering, site, OperationType.MODIFY, urlFilteringTemp);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse deleteUrlFiltering(String site, String id) {
        return siteWriteLocked(site, () -> {
            UrlFilteringDO urlFiltering = urlFilteringRepository.findBySiteAndId(site, id);
            if (urlFiltering == null) {
                return new OperationResponse(ErrorCode.ENTRY_NOT_EXIST);
            }
            // The DELETE message is built from the entry before removeUrlFiltering deletes it and
            // shifts the later entries.
            notifyChange(urlFiltering, site, OperationType.DELETE, null);
            removeUrlFiltering(urlFiltering);

            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public OperationResponse sortUrlFilterings(DragSortIndexVO dragSortIndexVO) {
        // Maps entry id to the index it should move to.
        Map<String, Integer> indexes = dragSortIndexVO.getIndexes();
        String site = dragSortIndexVO.getSite();
        return siteWriteLocked(site, () -> {
            List<UrlFilteringDO> filterings =
                    urlFilteringRepository.findByIndexInAndIdIn(indexes.values(), indexes.keySet());
            // Each id must match a stored entry whose current index is one of the requested
            // values, or the request is rejected with nothing saved. Example: swapping {a: 1, b:
            // 2} where a is at 2 and b at 1 finds both entries and passes.
            if (filterings.size() != indexes.size()) {
                return OperationResponse.PARAM_ERROR;
            }
            Iterator<UrlFilteringDO> iterator = filterings.iterator();
            while (iterator.hasNext()) {
                UrlFilteringDO next = iterator.next();
                Integer index = indexes.get(next.getId());
                // Entries already at their requested index are dropped, so only moved entries are
                // saved and sent.
                if (Objects.equals(next.getIndex(), index)) {
                    iterator.remove();
                } else {
                    next.setIndex(index);
                }
            }
            urlFilteringRepository.saveAll(filterings);
            // Notify all changed entries together.
            sendConfigs(filterings, site, OperationType.MODIFY);
            return OperationResponse.SUCCESS;
        }).get();
    }

    @Override
    public void onLanNetworkRemoved(LanNetworkDO config) {
        String site = config.getSite();
        // Find url filterings that include this lan network
        List<UrlFilteringDO> filterings = urlFilteringRepository.findBySourceIdsContaining(config.getId());
        // No stored entry references the network, so nothing is saved or sent.
        if (CollectionUtils.isEmpty(filterings)) {
            return;
        }
        // Entries whose source still has other lan networks are updated, the others are removed
        List<UrlFilteringDO> filteringsToRemove = new ArrayList<>();
        for (UrlFilteringDO filtering : filterings) {
            // Removes the id from the entry's own source list in place, before the entry is saved.
            filtering.getSourceIds().remove(config.getId());
            // Sources [n1, n2] minus n1 leave [n2], and the entry is saved; [n1] leaves an empty
            // list, and the entry is removed.
            if (CollectionUtils.isEmpty(filtering.getSourceIds())) {
                filteringsToRemove.add(filtering);
            }
        }
        // From here filterings holds only the entries that keep other sources, so they alone are
        // saved and sent as MODIFY.
        filterings.removeAll(filteringsToRemove);

        urlFilteringRepository.saveAll(filterings);
        // Without a stored gateway for the site nothing is sent, but the saves above and the
        // removals below still happen.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gatewayDO != null) {
            if (!CollectionUtils.isEmpty(filterings)) {
                // Sync the modified entries to the OSG
                OsgUrlFilteringConfig osgUrlFilteringConfig = osgUrlFilteringEncoder.buildConfigList(filterings, OperationType.MODIFY);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_URL_FILTERING, osgUrlFilteringConfig, gatewayDO.getMac(),
                        null);
            }
            if (!CollectionUtils.isEmpty(filteringsToRemove)) {
                // The DELETE message is built while these entries still exist; removeUrlFiltering
                // deletes them afterwards.
                OsgUrlFilteringConfig osgUrlFilteringConfig = osgUrlFilteringEncoder.buildConfigList(filteringsToRemove, OperationType.DELETE);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_URL_FILTERING, osgUrlFilteringConfig, gatewayDO.getMac(),
                        null);
            }
        }
        // Delete url filterings left without any source
        for (UrlFilteringDO filteringDO : filteringsToRemove) {
            // Each removal reloads the entry by id, shifts later indexes down and sends those
            // shifted entries as MODIFY.
            removeUrlFiltering(filteringDO);
        }
    }

    @Override
    public OperationResponse checkIpGroupInUse(IPGroupDO ipGroup) {
        // Any stored entry whose sourceIds contain the group id blocks it, whatever that entry's
        // source type.
        List<UrlFilteringDO> filterings = urlFilteringRepository.findBySourceIdsContaining(ipGroup.getId());
        if (!CollectionUtils.isEmpty(filterings)) {
            return new OperationResponse(ErrorCode.IP_GROUP_USED_IN_ACL);
        }
        return OperationResponse.SUCCESS;
    }

    @Override
    public void onSsidRemoved(SsidDO ssid) {
        // Find url filterings whose source includes this SSID
        List<UrlFilteringDO> filterings = urlFilteringRepository.findBySourceIdsContaining(ssid.getId());
        // Need to update the entry 1.source contains other ssids 2.no other ssids
        List<UrlFilteringDO> filteringsToRemove = new ArrayList<>(filterings.size());
        for (UrlFilteringDO filtering : filterings) {
            // Matches of other source types are left unchanged but stay in the list that is saved
            // and sent below.
            if (filtering.getSourceType().equals(SSID_URL_FILTERING)) {
                // Unlike the LAN case, the id is not removed first: [s1] removes the whole entry,
                // while [s1, s2] becomes [s2] and is kept.
                if (filtering.getSourceIds().size() == 1) {
                    filteringsToRemove.add(filtering);
                } else {
                    filtering.getSourceIds().remove(ssid.getId());
                }
            }
        }
        filterings.removeAll(filteringsToRemove);

        urlFilteringRepository.saveAll(filterings);
        // notify changes.
        String site = ssid.getSite();
        // Notify all changed entries together.
        sendConfigs(filterings, site, OperationType.MODIFY);
        // DELETE is sent before the entries are deleted; sendConfigs skips disabled SSID entries
        // on both sends.
        sendConfigs(filteringsToRemove, site, OperationType.DELETE);
        // Delete urlFilterings left without another SSID
        for (UrlFilteringDO filteringDO : filteringsToRemove) {
            removeUrlFiltering(filteringDO);
        }
    }

    @Override
    public void onSsidChanged(SsidDO oldConfig, SsidDO newConfig, MultiSettingContainer<EapSettingType> wlanSettingMessage) {
        // Nothing is added when BandUtil reports the old and new SSID configs as unchanged.
        if (BandUtil.isUnchanged(oldConfig, newConfig)) {
            return;
        }
        // Builds the URL filtering config for the new config's site and WLAN id; null means there
        // is nothing to add.
        EapUrlFilteringConfig tasksetting = eapUrlFilteringEncoder.getConfig(newConfig.getSite(), newConfig.getWlanId());
        if (tasksetting == null) {
            return;
        }
        // The config is put into the caller's container under ECB_URL_FILTERING; this method sends
        // nothing itself.
        wlanSettingMessage.putCloneable(EapSettingType.ECB_URL_FILTERING, tasksetting
        );
    }

    private OperationResponse checkEntryLimits(String site, UrlFilteringDO filteringDO) {
        // The entry's own id is excluded, so an edited entry does not clash with its stored copy.
        if (urlFilteringRepository.existsBySiteAndTypeAndNameAndIdNot(site, filteringDO.getType(),
                filteringDO.getName(), filteringDO.getId())) {
            return new OperationResponse(ErrorCode.DUPLICATE_NAME_IN_SITE);
        }
        // On add the new entry is not saved yet, so the count covers only the entries already
        // enabled.
        Long enabledCount = urlFilteringRepository.countBySiteAndTypeAndStatus(site, filteringDO.getType(), true);
        // Entries whose type equals the gateway device type allow 64 enabled entries, all others
        // 32. Example: with 63 enabled gateway entries the check passes; with 64 it fails.
        if (Objects.equals(DeviceTypeEnum.GATEWAY.getType(), filteringDO.getType())) {
            if (enabledCount >= 64L) {
                return new OperationResponse(ErrorCode.ENTRY_LIMIT_EXCEEDED);
            }
        } else {
            if (enabledCount >= 32L) {
                return new OperationResponse(ErrorCode.ENTRY_LIMIT_EXCEEDED);
            }
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Delete url filtering entry and update indexes.
     */
    private void removeUrlFiltering(UrlFilteringDO urlFiltering) {
        // The entry is reloaded by id; if it is already gone the method returns without shifting
        // or sending anything.
        UrlFilteringDO urlFilteringTemp = urlFilteringRepository.findById(urlFiltering.getId()).orElse(null);
        if (urlFilteringTemp == null) {
            return;
        }
        // Update indexes
        List<UrlFilteringDO> filterings = urlFilteringRepository
                .findBySiteAndTypeAndIndexGreaterThan(urlFilteringTemp.getSite(), urlFilteringTemp.getType(),
                        urlFilteringTemp.getIndex());
        // Every later entry of the same site and type moves down by one to keep indexes
        // contiguous: removing index 2 from 1..4 turns 3 and 4 into 2 and 3.
        for (UrlFilteringDO filtering : filterings) {
            filtering.setIndex(filtering.getIndex() - 1);
        }
        // Delete and save.
        urlFilteringRepository.delete(urlFilteringTemp);
        urlFilteringRepository.saveAll(filterings);

        // Only the shifted entries are sent as MODIFY; each caller sends the DELETE for the
        // removed entry itself before calling this method.
        sendConfigs(filterings, urlFilteringTemp.getSite(), OperationType.MODIFY);
    }

    private void notifyChange(UrlFilteringDO urlFiltering, String site, OperationType operation,
                              UrlFilteringDO urlFilteringOld) {
        Integer sourceType = urlFiltering.getSourceType();
        // The Integer is unboxed for the comparison with the int constant.
        if (sourceType == SSID_URL_FILTERING) {
            // Notify ADD/MODIFY only when enabled, or DELETE to delete when enabled status changes.
            if (OperationType.MODIFY.equals(operation)) {
                // urlFilteringOld must be non-null for MODIFY; editUrlFiltering is the caller that
                // supplies it.
                if (!urlFilteringOld.getStatus().equals(urlFiltering.getStatus())) {
                    // Enabling sends the new entry as ADD and returns, so no MODIFY follows.
                    if (urlFiltering.getStatus()) {
                        sendEapConfig(urlFiltering, site, OperationType.ADD, null);
                        return;
                    } else {
                        // Disabling sends the stored entry as DELETE; the status check below then
                        // returns, since the new status is false.
                        sendEapConfig(urlFilteringOld, site, OperationType.DELETE, null);
                    }
                }
            }
            // Disabled SSID entries are never pushed: an ADD, a DELETE or a MODIFY with unchanged
            // status of a disabled entry sends nothing.
            if (!urlFiltering.getStatus()) {
                return;
            }
            sendEapConfig(urlFiltering, site, operation, urlFilteringOld);
        } else {
            // Gateway-bound entries are sent whatever their status; the encoder receives the entry
            // with its status.
            sendOsgConfig(urlFiltering, site, operation);
        }
    }

    /**
     * Send EAP url filtering configuration.
     */
    private void sendEapConfig(UrlFilteringDO urlFiltering, String site, OperationType operation, UrlFilteringDO oldUrlFiltering) {
        // Encode the entry into EAP configs
        Map<String, ? extends CommonCloneable> eapUrlFilterings = eapUrlFilteringEncoder.encode(urlFiltering, operation, oldUrlFiltering);
        // An empty or null map from the encoder means no access point needs the change.
        if (CollectionUtils.isEmpty(eapUrlFilterings)) {
            return;
        }

        for (Map.Entry<String, ? extends CommonCloneable> entry : eapUrlFilterings.entrySet()) {
            // Each key is resolved with the site to a set of access point MACs, and the value is
            // sent to those MACs only.
            Set<String> apIds = wlanGroupService.listMacs(site, entry.getKey());
            apSetMsgService.sendCloneableToSiteSet(EapSettingType.ECB_URL_FILTERING, entry.getValue(),
                    null, apIds);
        }
    }

    /**
     * Send OSG url filtering configuration.
     */
    private void sendOsgConfig(UrlFilteringDO urlFiltering, String site, OperationType operation) {
        // If the site has no stored gateway, nothing is sent; the repository change made by the
        // caller remains.
        GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
        if (gatewayDO != null) {
            OsgUrlFilteringConfig osgUrlFilteringConfig = osgUrlFilteringEncoder.buildConfig(urlFiltering, operation);
            osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_URL_FILTERING, osgUrlFilteringConfig, gatewayDO.getMac(),
                    null);
        }
    }

    private void sendConfigs(List<UrlFilteringDO> dataList, String site, OperationType operation) {
        // Empty or null lists end here, which also keeps get(0) below from failing.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        // The first entry's source type chooses the EAP or gateway path for the whole list.
        Integer sourceType = dataList.get(0).getSourceType();
        if (sourceType == SSID_URL_FILTERING) {
            List<UrlFilteringDO> urlFilterings = new ArrayList<>();
            for (UrlFilteringDO data : dataList) {
                // Only enabled entries are encoded for access points, matching the rule in
                // notifyChange.
                if (data.getStatus()) {
                    urlFilterings.add(data);
                }
            }
            // With no enabled entries the encoder gets an empty list; an empty or null result ends
            // the method.
            Map<String, ? extends CommonCloneable> eapUrlFilteringConfigs = eapUrlFilteringEncoder.encodeAll(urlFilterings, operation);
            if (CollectionUtils.isEmpty(eapUrlFilteringConfigs)) {
                return;
            }
            for (Map.Entry<String, ? extends CommonCloneable> entry : eapUrlFilteringConfigs.entrySet()) {
                Set<String> apIds = wlanGroupService.listMacs(site, entry.getKey());
                // Send APSet message.
                apSetMsgService.sendCloneableToSiteSet(EapSettingType.ECB_URL_FILTERING, entry.getValue(),
                        null, apIds);
            }

        } else {
            GatewayDO gatewayDO = gatewayRepository.findByTypeAndSite(DeviceTypeEnum.GATEWAY.getType(), site);
            if (gatewayDO != null) {
                // On the gateway path every entry in the list is encoded into one message, enabled
                // or not.
                OsgUrlFilteringConfig osgUrlFilteringConfig = osgUrlFilteringEncoder.buildConfigList(dataList, operation);
                osgSetMsgService.sendOsgSettingDefault(OsgSettingType.GCB_URL_FILTERING, osgUrlFilteringConfig, gatewayDO.getMac(),
                        null);
            }
        }
    }

    private OperationResponse validateAndCopy(UrlFilteringVO urlFilteringVO, UrlFilteringDO urlFiltering) {
        // Spring copies each property with matching name and type, including id, status, type and
        // sourceIds.
        BeanUtils.copyProperties(urlFilteringVO, urlFiltering);
        Integer sourceType = urlFiltering.getSourceType();
        // The switch unboxes sourceType, so a null value throws NullPointerException before any
        // case.
        switch (sourceType) {
            case OSG_IP_URL_FILTERING: // LAN networks
                List<String> sourceIds = urlFilteringVO.getSourceIds();
                // Only LAN networks whose purpose is "interface" count; if fewer are found than
                // ids were given, at least one id is unknown or has another purpose.
                if (lanNetworkRepository.findByPurposeAndIdIn("interface", sourceIds).size() < sourceIds.size()) {
                    return new OperationResponse(ErrorCode.ITEM_NOT_EXISTED);
                }
                break;
            case OSG_IP_GROUP_URL_FILTERING: // IP groups
                List<String> ipIds = urlFilteringVO.getSourceIds();
                // Every listed IP group id must resolve to a stored group, or the request fails
                // with ITEM_NOT_EXISTED.
                if (ipGroupRepository.findByIdIn(ipIds).size() < ipIds.size()) {
                    return new OperationResponse(ErrorCode.ITEM_NOT_EXISTED);
                }
                break;
            case SSID_URL_FILTERING: // SSIDs
                List<String> ssidIds = urlFilteringVO.getSourceIds();
                // Every listed SSID id must resolve to a stored SSID, or the request fails with
                // ITEM_NOT_EXISTED.
                if (ssidRepository.findByIdIn(ssidIds).size() < ssidIds.size()) {
                    return new OperationResponse(ErrorCode.ITEM_NOT_EXISTED);
                }
                break;
            // Any source type other than 0, 1 or 2 is logged and rejected as a parameter error.
            default:
                logger.error("Invalid request parameter [sourceType],value:{}", sourceType);
                // The source field is invalid
                return OperationResponse.PARAM_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Injects the sender used for every access point push; it must be set before any SSID entry
     * changes.
     */
    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    /**
     * Injects the sender used for every gateway push.
     */
    public void setOsgSetMsgService(OsgSetMsgService osgSetMsgService) {
        this.osgSetMsgService = osgSetMsgService;
    }

    public void setOsgUrlFilteringEncoder(OsgUrlFilteringEncoder osgUrlFilteringEncoder) {
        this.osgUrlFilteringEncoder = osgUrlFilteringEncoder;
    }

    public void setEapUrlFilteringEncoder(EapUrlFilteringEncoder eapUrlFilteringEncoder) {
        this.eapUrlFilteringEncoder = eapUrlFilteringEncoder;
    }

    public void setWlanGroupService(WlanGroupService wlanGroupService) {
        this.wlanGroupService = wlanGroupService;
    }
}
