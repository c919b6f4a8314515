/*
 * Serves the access point API. Each request method checks its input and usually checks that the AP
 * belongs to the requesting site, using both the live device cache and the stored AP record. It
 * then either builds a view object or hands off to a specialised service. Detail lookups merge
 * stored configuration with live state and radio statistics. Config updates are converted into a
 * stored-record object by buildApDO before apService applies them. Mesh statistics assemble
 * candidate parents, with the tried parent first, and the scan and parent-change requests go to
 * meshSetMtrService once the site checks pass.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.apigateway.api.service.device.EapApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.MoveToSiteVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApConfigVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDevCapVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApDeviceMiscVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApLanPortSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApLanTrafficVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApLoadBalanceVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApQosVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApRadioSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApRadioTrafficVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApRssiThresholdVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApSnmpVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApWiredUplinkVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApWirelessParamVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ApWirelessUplinkVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.CandidateParentVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ChildApVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.MeshStatisticVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.SsidOverrideVO;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.notice.DeviceNoticeType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeDevice;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessLinkInfo;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.WirelessUplinkInfo;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApMtrService;
import com.jaltatia.omada.device.monitor.mesh.MeshService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.mesh.scan.ScanStateTracker;
import com.jaltatia.omada.device.monitor.mesh.task.MeshFixQueue;
import com.jaltatia.omada.device.monitor.rfscan.RFScanService;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.site.TagDO;
import com.jaltatia.omada.domain.repository.omada.site.TagRepository;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.device.eap.ApChannelService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.service.device.eap.MoveApSite;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableRadioTraffic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * EapApiService Implementation
 */
@KeepClassNameAndSetter
public class EapApiServiceImpl implements EapApiService {
    /**
     * Injected by field annotation, while every other collaborator below is set through its public
     * setter, so all of them must be wired before any request method runs.
     */
    @Autowired
    private TagRepository tagRepository;

    /**
     * Stored AP records, used here for site checks, parent names and mesh child counts, and as the
     * source of configuration in the detail view.
     */
    private ApRepoService apRepoService;
    private SiteSettingRepoService siteSettingRepoService;
    private ApService apService;
    private MoveApSite moveApSite;
    private ApChannelService apChannelService;
    private ApMtrService apMtrService;
    private MeshService meshService;
    private MeshSetMtrService meshSetMtrService;
    private StatisticService statisticService;
    private RFScanService rfScanService;
    private EventBusService eventBusService;

    @Override
    public OperationResponse getApDetail(String siteId, String apMac) {
        if (StringUtil.isEmpty(apMac)) {
            return OperationResponse.PARAM_ERROR;
        }

        // site check
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);
        if (realTimeAp != null && !DeviceParseUtil.matchSite(siteId, realTimeAp.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        ApDO apDO = apRepoService.getApByMac(apMac);
        if (apDO != null && !DeviceParseUtil.matchSite(siteId, apDO.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }

        if (apDO == null && realTimeAp == null) {
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }

        // ap not config
        if (apDO == null) {
            // An AP known only to the live cache gets a detail built entirely from live data, with
            // no stored radio, tag or RF-scan fields.
            ApDetailVO outputVO = new ApDetailVO();
            BeanUtils.copyProperties(realTimeAp, outputVO);
            // Type, status and status category are set explicitly after the property copy, so the
            // view carries the enum values and category code whatever the copy produced.
            outputVO.setType(realTimeAp.getType().getValue());
            outputVO.setStatus(realTimeAp.getStatus().getValue());
            outputVO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
            outputVO.setDeviceMisc(ApDeviceMiscVO.transDOToVO(realTimeAp.getDeviceMisc()));
            outputVO.setDevCap(ApDevCapVO.transDOToVO(realTimeAp.getDevCap()));
            outputVO.setCompatible(realTimeAp.getCompatibleTypeInt());

            // On cloud-based controllers the detail is also posted as an AP_DETAIL device notice
            // addressed to this single MAC; the response is returned the same way either way.
            if (OmadacType.isCloudBase()) {
                DeviceEventMessage message = new DeviceEventMessage(Collections.singleton(apMac), DeviceNoticeType.AP_DETAIL);
                message.setData(outputVO);
                eventBusService.post(EventType.DEVICE_NOTICE, message);
            }
            return new OperationResponse(ErrorCode.OK, outputVO);
        }

        ApDetailVO outputVO = new ApDetailVO();
        // Status defaults to DISCONNECTED and is replaced only when the cache holds the AP. The
        // stored record is copied first and live data second, so live values win for any property
        // name both share. The stored settings are then set explicitly afterwards.
        outputVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        outputVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        BeanUtils.copyProperties(apDO, outputVO);

        // fill the real time data
        if (realTimeAp != null) {
            fillRealTimeAp(realTimeAp, outputVO);
        }
        outputVO.setDeviceMisc(ApDeviceMiscVO.transDOToVO(apDO.getDeviceMisc()));
        outputVO.setDevCap(ApDevCapVO.transDOToVO(apDO.getDevCap()));
        outputVO.setIpSetting(IpSettingVO.transDOToVO(apDO.getIpSetting()));
        outputVO.setRadioSetting2g(ApRadioSettingVO.transDOToVO(apDO.getRadio()));
        ApRadioSettingVO radioSetting5g = ApRadioSettingVO.transDOToVO(apDO.getRadio5g());
        // Guarded because the converted 5 GHz setting can be null; only the 5 GHz radio carries
        // the site's channel-limit flag.
        if (radioSetting5g != null) {
            radioSetting5g.setChannelLimitEnable(siteSettingRepoService.isChannelLimitEnabled(apDO.getSite()));
        }
        outputVO.setRadioSetting5g(radioSetting5g);
        outputVO.setSsidOverrides(SsidOverrideVO.transDOsToVOs(apDO.getSsidOverrides()));
        outputVO.setMvlanEnable(apDO.getMvlanEnable());
        outputVO.setMvlanNetworkId(apDO.getMvlanNetworkId());
        outputVO.setSnmp(new ApSnmpVO(apDO.getSnmp()));
        outputVO.setLbSeting2g(new ApLoadBalanceVO(apDO.getLoadBalance()));
        outputVO.setLbSeting5g(new ApLoadBalanceVO(apDO.getLoadBalance5g()));
        outputVO.setRssiSetting2g(ApRssiThresholdVO.transDOToVO(apDO.getRssi()));
        outputVO.setRssiSetting5g(ApRssiThresholdVO.transDOToVO(apDO.getRssi5g()));
        outputVO.setQosSetting2g(ApQosVO.transDOToVO(apDO.getQos2g()));
        outputVO.setQosSetting5g(ApQosVO.transDOToVO(apDO.getQos5g()));
        outputVO.setLanPortSettings(ApLanPortSettingVO.transDOsToVOs(apDO.getLanPortSettings()));
        // A missing OFDMA flag on either band is reported as false rather than null.
        if (apDO.getOfdmaEnable2g() != null) {
            outputVO.setOfdmaEnable2g(apDO.getOfdmaEnable2g());
        } else {
            outputVO.setOfdmaEnable2g(Boolean.FALSE);
        }
        if (apDO.getOfdmaEnable5g() != null) {
            outputVO.setOfdmaEnable5g(apDO.getOfdmaEnable5g());
        } else {
            outputVO.setOfdmaEnable5g(Boolean.FALSE);
        }

        // tags
        List<TagDO> tags = tagRepository.findBySiteAndMemberContaining(outputVO.getSite(), apMac);
        if (!CollectionUtils.isEmpty(tags)) {
            List<String> tagIds = new ArrayList<>();
            for (TagDO tag : tags) {
                tagIds.add(tag.getId());
            }
            outputVO.setTagIds(tagIds);
        }

        // check ap support rfScan
        Integer supportRFScan = DeviceQueries.getRealComponentCount(apMac, "rfScan");
        // RF scan support comes from the device's "rfScan" component count: a count of 1 or more
        // sets the flag, while null or 0 leaves it unset.
        if (supportRFScan != null && supportRFScan >= 1) {
            outputVO.setSupportRFScan(true);
        }

        if (OmadacType.isCloudBase()) {
            DeviceEventMessage message = new DeviceEventMessage(Collections.singleton(apMac), DeviceNoticeType.AP_DETAIL);
            message.setData(outputVO);
            eventBusService.post(EventType.DEVICE_NOTICE, message);
        }
        return new OperationResponse(ErrorCode.OK, outputVO);
    }

    /**
     * Overlays live state onto a view already filled from the stored record, so live values
     * replace stored ones with matching property names. It adds LAN traffic and per-band wireless
     * parameters, radio traffic from the statistics service, and exactly one kind of uplink chosen
     * by the wireless-linked flag.
     */
    private void fillRealTimeAp(RealTimeAp realTimeAp, ApDetailVO outputVO) {
        BeanUtils.copyProperties(realTimeAp, outputVO);
        outputVO.setStatus(realTimeAp.getStatus().getValue());
        outputVO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
        outputVO.setCompatible(realTimeAp.getCompatibleTypeInt());
        outputVO.setLanTraffic(ApLanTrafficVO.transBOToVO(realTimeAp.getLanTraffic()));
        outputVO.setWp2g(ApWirelessParamVO.transBOToVO(realTimeAp.getWp2g()));
        outputVO.setWp5g(ApWirelessParamVO.transBOToVO(realTimeAp.getWp5g()));

        // The MAC is read from the view after the copy; when no statistics exist for it, both
        // radio traffic fields stay unset.
        ImmutableEapStat eapStat = statisticService.getEapStat(outputVO.getMac());
        if (null != eapStat) {
            outputVO.setRadioTraffic2g(toRadioTrafficVO(eapStat.getTraffic2g()));
            outputVO.setRadioTraffic5g(toRadioTrafficVO(eapStat.getTraffic5g()));
        }

        // ap wired uplink
        if (!realTimeAp.getWirelessLinked() && realTimeAp.getWiredUplinkInfo() != null) {
            ApWiredUplinkVO uplinkVO = new ApWiredUplinkVO();
            BeanUtils.copyProperties(realTimeAp.getWiredUplinkInfo(), uplinkVO);
            if (uplinkVO.getUplinkMac() != null) {
                uplinkVO.setName(DeviceQueries.getDeviceName(uplinkVO.getUplinkMac()));
            }
            outputVO.setWiredUplink(uplinkVO);
        }

        // ap wireless uplink
        if (realTimeAp.getWirelessLinked() && realTimeAp.getUplinkInfo() != null) {
            outputVO.setWirelessUplink(ApWirelessUplinkVO.transBOToVO(realTimeAp.getUplinkInfo()));
        }
    }

    @Override
    public OperationResponse getApChannelInfo(String siteId, String mac) {
        if (StringUtil.isEmpty(mac)) {
            return OperationResponse.PARAM_ERROR;
        }
        return apChannelService.getChannelInfo(siteId, mac);
    }

    @Override
    public OperationResponse updateAp(String siteId, String apMac, ApConfigVO apConfigVO) {
        if (null == apConfigVO) {
            return OperationResponse.PARAM_ERROR;
        }

        ApDO apDO = buildApDO(apConfigVO);

        return apService.applyApConfig(siteId, apMac, apDO, apConfigVO.getTagIds(), apConfigVO.getMvlanNetworkId());
    }

    private ApDO buildApDO(ApConfigVO apConfigVO) {
        // Copies like-named properties, then converts each nested settings VO into its stored
        // form.
        ApDO conf = new ApDO();
        BeanUtils.copyProperties(apConfigVO, conf);
        conf.setIpSetting(IpSettingVO.transVOToDO(apConfigVO.getIpSetting()));
        conf.setRadio(ApRadioSettingVO.transVOToDO(apConfigVO.getRadioSetting2g()));
        conf.setRadio5g(ApRadioSettingVO.transVOToDO(apConfigVO.getRadioSetting5g()));
        conf.setWlanId(apConfigVO.getWlanId());
        conf.setSsidOverrides(SsidOverrideVO.transVOsToDOs(apConfigVO.getSsidOverrides()));

        // MVLAN handling has three cases: a null flag leaves whatever the copy set, false forces
        // the network ID to null, and true keeps the copied ID. For example, enable=false with
        // networkId "n1" stores no network ID.
        Boolean mvlanEnable = apConfigVO.getMvlanEnable();
        if (mvlanEnable != null) {
            conf.setMvlanEnable(mvlanEnable);
            if (mvlanEnable == false) {
                conf.setMvlanNetworkId(null);
            }
        }
        conf.setSnmp(ApSnmpVO.transVOToDO(apConfigVO.getSnmp()));
        conf.setLoadBalance(ApLoadBalanceVO.transVOToDO(apConfigVO.getLbSeting2g()));
        conf.setLoadBalance5g(ApLoadBalanceVO.transVOToDO(apConfigVO.getLbSeting5g()));
        conf.setRssi(ApRssiThresholdVO.transVOToDO(apConfigVO.getRssiSetting2g()));
        conf.setRssi5g(ApRssiThresholdVO.transVOToDO(apConfigVO.getRssiSetting5g()));
        conf.setQos2g(ApQosVO.transVOToDO(apConfigVO.getQosSetting2g()));
        conf.setQos5g(ApQosVO.transVOToDO(apConfigVO.getQosSetting5g()));
        conf.setLanPortSettings(ApLanPortSettingVO.transVOToDO(apConfigVO.getLanPortSettings()));
        return conf;
    }

    @Override
    public OperationResponse batchUpdateAp(String siteId, ApConfigVO apConfigVO) {

        if (null == apConfigVO) {
            return OperationResponse.PARAM_ERROR;
        }


        List<String> apMacList = apConfigVO.getApMacList();
        ApDO apDO = buildApDO(apConfigVO);

        return apService.applyApConfigToList(siteId, apMacList, apDO, apConfigVO.getTagIds(), apConfigVO.getMvlanNetworkId());

    }

    @Override
    public OperationResponse moveApToSite(String siteId, MoveToSiteVO moveToSiteVO) {
        String toSite = moveToSiteVO.getSite();
        return moveApSite.moveDeviceList(moveToSiteVO.getDeviceMacs(), siteId, toSite);
    }

    @Override
    public OperationResponse forgetAps(String siteId, JSONObject requestJson) {
        JSONArray deviceMacs = requestJson.optJSONArray("deviceMacs");
        if (deviceMacs == null || deviceMacs.length() == 0) {
            return OperationResponse.PARAM_ERROR;
        }

        List<String> executeMacList = new ArrayList<>();
        for (int i = 0; i < deviceMacs.length(); i++) {
            String deviceMac = deviceMacs.optString(i);
            RealTimeDevice dev = RealTimeDeviceCache.getDevice(deviceMac);
            if (dev != null && dev.isUpgrading()) {
                continue;
            }
            executeMacList.add(deviceMac);
        }

        if (executeMacList.size() == 0) {
            return new OperationResponse(ErrorCode.BATCH_UPGRADE_DEVICE_UPGRADING);
        }

        return apMtrService.forgetApList(executeMacList, siteId);
    }

    @Override
    public OperationResponse getMeshStatistic(String siteId, String mac) {

        // site check
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (realTimeAp != null && !DeviceParseUtil.matchSite(siteId, realTimeAp.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        ApDO apDO = apRepoService.getApByMac(mac);
        if (apDO != null && !DeviceParseUtil.matchSite(siteId, apDO.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        if (apDO == null && realTimeAp == null) {
            return OperationResponse.PARAM_ERROR;
        }

        if (apDO != null && realTimeAp == null) {
            MeshStatisticVO vo = new MeshStatisticVO();
            vo.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
            vo.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
            vo.setWirelessLinked(apDO.getWirelessLinked());
            return new OperationResponse(ErrorCode.OK, vo);
        }


        // From here realTimeAp is non-null, since the absent-from-cache cases returned above.
        MeshStatisticVO vo = new MeshStatisticVO();
        vo.setStatus(realTimeAp.getStatus().getValue());
        vo.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
        vo.setWirelessLinked(realTimeAp.getWirelessLinked());
        // Scan status is reported only when the live AP carries wireless link info.
        if (realTimeAp.getWirelessLinkInfo() != null) {
            Integer scanStatus = ScanStateTracker.getStateCode(mac);
            vo.setScanStatus(scanStatus);
        }

        if (Boolean.TRUE.equals(realTimeAp.getWirelessLinked())) {
            WirelessLinkInfo wirelessLinkInfo = realTimeAp.getWirelessLinkInfo();
            // The tried parent is taken from live link info, falling back to the stored mesh
            // parent MAC when that is empty.
            String tryParentMac = wirelessLinkInfo == null ? null : wirelessLinkInfo.getTryParent();
            if (StringUtil.isEmpty(tryParentMac)) {
                if (apDO != null && apDO.getMeshConf() != null) {
                    tryParentMac = apDO.getMeshConf().getParentApMac();
                }
            }

            vo.setCandidateParents(buildCandidateParents(realTimeAp, siteId, tryParentMac, mac));
        }

        // Starts as an empty list so the response never carries null children.
        vo.setChildAps(new ArrayList<>());
        if (apDO != null && apDO.getMeshConf() != null && !CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())) {
            List<ChildApVO> childApVOS = new ArrayList<>();
            for (String childMac : apDO.getMeshConf().getChildApMacs()) {
                RealTimeAp childRtAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);

                // Children missing from the cache or disconnected are left out; RSSI comes from
                // each child's own uplink info when present.
                if (childRtAp != null && childRtAp.isConnected()) {
                    ChildApVO childApVO = new ChildApVO();
                    childApVO.setMac(childMac);
                    childApVO.setName(childRtAp.getName());

                    if (childRtAp.getUplinkInfo() != null) {
                        childApVO.setRssi(childRtAp.getUplinkInfo().getRssi());
                    }
                    childApVOS.add(childApVO);
                }
            }
            vo.setChildAps(childApVOS);
        }

        vo.setWirelessUplink(ApWirelessUplinkVO.transBOToVO(realTimeAp.getUplinkInfo()));
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Walks the live candidate map and skips null entries and the AP itself. The tried parent is
     * set aside, and any other candidate is kept only if fresh and reachable. The tried parent is
     * then inserted at index 0, and the freshness filter is never applied to it.
     */
    private List<CandidateParentVO> buildCandidateParents(RealTimeAp realTimeAp, String siteId, String tryParentMac, String mac) {
        List<CandidateParentVO> candidateParents = new ArrayList<>();
        CandidateParentApBO tryParent = null;
        List<CandidateParentApBO> candidateParentApList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(realTimeAp.getCandidateParentMap())) {
            candidateParentApList = new ArrayList<>(realTimeAp.getCandidateParentMap().values());
        }
        for (CandidateParentApBO parentApBO : candidateParentApList) {
            if (parentApBO == null || Objects.equals(parentApBO.getMac(), mac)) {
                continue;
            }

            if (!StringUtil.isEmpty(tryParentMac) && Objects.equals(tryParentMac, parentApBO.getMac())) {
                tryParent = parentApBO;
                continue;
            }

            // only candidates seen within the last 300 seconds are listed
            if (parentApBO.getUptime() == null || TimeUtil.isTimedOutMillis(parentApBO.getUptime(), 300 * 1000L)) {
                continue;
            }

            CandidateParentVO candidateParentVO = buildReachableCandidateParent(parentApBO, siteId);
            if (candidateParentVO != null) {
                candidateParents.add(candidateParentVO);
            }
        }

        if (!StringUtil.isEmpty(tryParentMac) && tryParent == null) {
            // A tried parent absent from the candidate map becomes a placeholder holding only its
            // MAC; its name, channel and link status are filled by buildCandidateParentVO.
            tryParent = new CandidateParentApBO();
            tryParent.setMac(tryParentMac);
        }

        // the tried parent is listed first
        if (tryParent != null && apRepoService.getApByMac(tryParentMac) != null) {
            candidateParents.add(0, buildCandidateParentVO(tryParent, realTimeAp));
        }
        return candidateParents;
    }

    /**
     * Name comes from the live cache, falling back to the MAC when empty, or from the stored name
     * when the parent is not cached. Link status is set only when the child has wireless link
     * info. Hop and child count come from the mesh and repository services.
     */
    private CandidateParentVO buildCandidateParentVO(CandidateParentApBO parentApBO, RealTimeAp realTimeAp) {

        CandidateParentVO candidateParentVO = new CandidateParentVO(parentApBO);

        RealTimeAp parentAp = (RealTimeAp) RealTimeDeviceCache.getDevice(candidateParentVO.getMac());
        if (parentAp != null) {
            candidateParentVO.setName(StringUtil.isEmpty(parentAp.getName()) ? candidateParentVO.getMac() : parentAp.getName());
        } else {
            candidateParentVO.setName(apRepoService.getApName(candidateParentVO.getMac()));
        }

        if (parentAp != null && parentAp.getWp5g() != null) {
            // The leading integer of the parent's 5 GHz actual channel is used; a parsed value
            // below 1 is reported as null.
            int channel = DeviceParseUtil.parseLeadingInt(parentAp.getWp5g().getActualChannel());
            candidateParentVO.setChannel(channel < 1 ? null : channel);
        }

        if (realTimeAp.getWirelessLinkInfo() != null) {

            Integer linkStatus = realTimeAp.getWirelessLinkInfo().getParentLink();
            // A parent link status of 2 is downgraded to 4 when the child's uplink info is missing
            // or has timed out past the 120 * 1000 threshold.
            if (linkStatus != null && linkStatus == 2) {
                WirelessUplinkInfo uplinkInfo = realTimeAp.getUplinkInfo();
                if (uplinkInfo == null || TimeUtil.isTimedOut(uplinkInfo.getUptime(), 120 * 1000)) {
                    linkStatus = 4;
                }
            }

            candidateParentVO.setLinkStatus(resolveParentLinkStatus(linkStatus, parentApBO.getMac(), realTimeAp, parentAp));
        }

        candidateParentVO.setHop(meshService.getGeneration(candidateParentVO.getMac()));
        candidateParentVO.setChildsNum(apRepoService.getMeshChildCount(candidateParentVO.getMac()));

        return candidateParentVO;
    }

    /**
     * Only status 4 can change. It becomes 3 when the parent is live and connected and the child's
     * candidate map holds that parent with an uptime within 300 seconds. Every other case returns
     * the input unchanged. For example, status 2 with a stale uplink becomes 4, and a connected
     * parent seen 60 seconds ago turns that into 3.
     */
    private Integer resolveParentLinkStatus(Integer linkStatus, String parentMac, RealTimeAp child, RealTimeAp parentAp) {
        if (linkStatus == null) return null;
        if (4 != linkStatus.intValue()) return linkStatus;

        if (parentAp == null || !parentAp.isConnected()) return linkStatus;

        Map<String, CandidateParentApBO> lastMap = child.getCandidateParentMap();
        if (lastMap == null) return linkStatus;

        CandidateParentApBO lastCandidate = lastMap.get(parentMac);
        if (lastCandidate == null) return linkStatus;

        if (lastCandidate.getUptime() == null) return linkStatus;

        if (TimeUtil.isTimedOutMillis(lastCandidate.getUptime(), 300 * 1000L)) return linkStatus;

        return 3;
    }

    /**
     * Returns null when the parent is missing from the cache, disconnected, or in a different
     * site; the site is compared by exact equality, not matchSite. Link status is not set on these
     * entries.
     */
    private CandidateParentVO buildReachableCandidateParent(CandidateParentApBO parentApBO, String siteId) {

        RealTimeAp parentApStatus = (RealTimeAp) RealTimeDeviceCache.getDevice(parentApBO.getMac());
        if (parentApStatus != null && parentApStatus.isConnected()) {

            if (!Objects.equals(siteId, parentApStatus.getSite())) {
                return null;
            }

            CandidateParentVO candidateParentVO = new CandidateParentVO(parentApBO);

            candidateParentVO.setName(StringUtil.isEmpty(parentApStatus.getName()) ? candidateParentVO.getMac() : parentApStatus.getName());
            candidateParentVO.setHop(meshService.getGeneration(candidateParentVO.getMac()));
            candidateParentVO.setChildsNum(apRepoService.getMeshChildCount(candidateParentVO.getMac()));

            if (parentApStatus.getWp5g() != null) {
                int channel = DeviceParseUtil.parseLeadingInt(parentApStatus.getWp5g().getActualChannel());
                candidateParentVO.setChannel(channel < 1 ? null : channel);
            }

            return candidateParentVO;
        }

        return null;
    }

    @Override
    public OperationResponse scanCandidateParents(String siteId, String mac) {

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (realTimeAp != null && !DeviceParseUtil.matchSite(siteId, realTimeAp.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }

        if (ScanStateTracker.isScanning(mac) || MeshFixQueue.isFixing(mac)) {
            return new OperationResponse(ErrorCode.MESH_LINKING);
        }

        if (realTimeAp != null && realTimeAp.isConnected()) {

            if (!Boolean.TRUE.equals(realTimeAp.getWirelessLinked())) {
                return new OperationResponse(ErrorCode.AP_NOT_WIRELESS_LINKED);
            }

            return meshSetMtrService.scanCandidateParents(mac, realTimeAp.getSite());
        }

        // Also covers an AP absent from the cache or disconnected.
        return new OperationResponse(ErrorCode.AP_NOT_WIRELESS_LINKED);
    }

    @Override
    public OperationResponse startRfScan(String siteId, String apId) {
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(apId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return rfScanService.startRfScan(siteId, apId);
    }

    @Override
    public OperationResponse getRfScan(String siteId, String apId) {
        if (StringUtil.isEmpty(siteId) || StringUtil.isEmpty(apId)) {
            return OperationResponse.PARAM_ERROR;
        }
        return rfScanService.getRfScanResult(siteId, apId);
    }

    @Override
    public OperationResponse validateMeshParent(String siteId, String mac, JSONObject requestJson) {
        String newParentApMac = requestJson.optString("newParentMac", null);
        if (StringUtil.isEmpty(newParentApMac)) {
            return OperationResponse.PARAM_ERROR;
        }

        // site check
        String apSite = getApSite(mac);
        if (!DeviceParseUtil.matchSite(siteId, apSite)) {
            return OperationResponse.INVALID_PERMISSION;
        }

        ApDO newParentApDO = apRepoService.getApByMac(newParentApMac);
        if (newParentApDO != null && !DeviceParseUtil.matchSite(siteId, newParentApDO.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }

        OperationResponse errMsg = meshSetMtrService.validateChild(mac);
        if (!errMsg.success()) {
            return errMsg;
        }

        return meshSetMtrService.validateParent(mac, newParentApDO);
    }

    @Override
    public OperationResponse changeMeshParentWithCredentials(String siteId, final String mac, JSONObject jsonObj) {
        String newParentApMac = jsonObj.optString("newParentMac");
        String username = jsonObj.optString("username");
        String password = jsonObj.optString("password");

        if (StringUtil.isEmpty(newParentApMac)) {
            return OperationResponse.PARAM_ERROR;
        }

        // site check
        String apSite = getApSite(mac);
        if (!DeviceParseUtil.matchSite(siteId, apSite)) {
            return OperationResponse.INVALID_PERMISSION;
        }

        String newParentSite = getApSite(newParentApMac);
        if (newParentSite != null && !DeviceParseUtil.matchSite(siteId, newParentSite)) {
            return OperationResponse.INVALID_PERMISSION;
        }

        return meshSetMtrService.meshLink(mac, newParentApMac, username, password, siteId, false);
    }

    /**
     * Null traffic maps to null; otherwise like-named properties are copied into a new VO.
     */
    private ApRadioTrafficVO toRadioTrafficVO(ImmutableRadioTraffic radioTraffic) {
        if (null == radioTraffic) {
            return null;
        }

        ApRadioTrafficVO vo = new ApRadioTrafficVO();
        BeanUtils.copyProperties(radioTraffic, vo);
        return vo;
    }

    /**
     * The cached site wins over the stored one; null is returned when the AP is in neither, and
     * callers then hand that null to matchSite.
     */
    private String getApSite(String mac) {
        RealTimeDevice rtDev = RealTimeDeviceCache.getDevice(mac);
        if (rtDev != null) {
            return rtDev.getSite();
        }
        ApDO ap = apRepoService.getApByMac(mac);
        if (ap != null) {
            return ap.getSite();
        }

        return null;
    }

    /**
     * Setter injection for the collaborators that are not field-injected; each stays null until
     * its setter is called.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApService(ApService apService) {
        this.apService = apService;
    }

    public void setMoveApSite(MoveApSite moveApSite) {
        this.moveApSite = moveApSite;
    }

    public void setApChannelService(ApChannelService apChannelService) {
        this.apChannelService = apChannelService;
    }

    public void setApMtrService(ApMtrService apMtrService) {
        this.apMtrService = apMtrService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }

    public void setMeshService(MeshService meshService) {
        this.meshService = meshService;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    public void setRfScanService(RFScanService rfScanService) {
        this.rfScanService = rfScanService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
