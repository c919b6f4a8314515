/*
 * Answers read queries about one access point, keyed by MAC, and forwards one mesh re-parenting
 * request. Most reads start from the stored ApDO, add live values from RealTimeDeviceCache when
 * the AP has a cache entry, and wrap a VO or a map in an OK OperationResponse. A missing stored
 * record gives DEVICE_NOT_EXIST for the info, IP, load-balance and radio queries, but an OK answer
 * with empty data for the mesh uplink and downlink queries. On cloud-based controllers, getApInfo
 * also posts its result as a device notice. The only state is the injected services, and no call
 * checks that they were set.
 */
package com.jaltatia.omada.service.api.impl;

import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.apigateway.api.service.device.EapAppApiService;
import com.jaltatia.omada.apigateway.api.service.device.dto.IpSettingVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.ChannelDetailVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApBriefInfoVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApDownlinkInfoVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApLbRssiVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApRadioInfoVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApUplinkInfoVO;
import com.jaltatia.omada.apigateway.api.service.device.dto.eap.app.ApUtilizationVO;
import com.jaltatia.omada.cloud.common.device.CloudDeviceUpgradeService;
import com.jaltatia.omada.common.constant.DeviceStatusEnum;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.RegionUtil;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.event.DeviceEventMessage;
import com.jaltatia.omada.device.notice.DeviceNoticeType;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.cache.device.bo.eap.CandidateParentApBO;
import com.jaltatia.omada.device.monitor.cache.inform.eap.WirelessParamBO;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.manager.support.DeviceManagerUtils;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventTopic;
import com.jaltatia.omada.manager.repository.device.ApRepoService;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Serves the app's AP detail views by merging the stored AP record from ApRepoService with the
 * live entry in RealTimeDeviceCache. Dependencies arrive through the setters at the end of the
 * class.
 */
@KeepClassNameAndSetter
public class EapAppApiServiceImpl implements EapAppApiService {
    private static final Logger logger = LoggerFactory.getLogger(EapAppApiServiceImpl.class);

    /**
     * Every method except changeParentAp reads stored records through this service, so it must be
     * set before any query.
     */
    private ApRepoService apRepoService;
    /**
     * Supplies client counts, both the AP totals in getApInfo and the per-band user and guest
     * counts in buildRadioInfoVO.
     */
    private ClientMtrService clientMtrService;
    /**
     * Decides the online-upgrade flag in getApInfo from device readiness plus the stored model and
     * firmware version.
     */
    private CloudDeviceUpgradeService cloudDeviceUpgradeService;
    /**
     * Read once for each radio built, for the site-wide channel-limit switch.
     */
    private SiteSettingRepoService siteSettingRepoService;

    /**
     * Gives the channel list for a radio index, from which support40 and support80 are also
     * derived.
     */
    private ApChannelMtrService apChannelMtrService;
    /**
     * Supplies the per-band rx/tx traffic shown as download and upload.
     */
    private StatisticService statisticService;

    /**
     * Used only on cloud-based controllers, to post DEVICE_INFO notices from getApInfo.
     */
    private EventBusService eventBusService;

    /**
     * Only changeParentAp uses this service.
     */
    private MeshSetMtrService meshSetMtrService;

    @Override
    public OperationResponse getApInfo(String apMac) {
        // This is the only method here that rejects a blank MAC up front. The other queries pass
        // it straight to the repository.
        if(StringUtil.isEmpty(apMac)){
            return OperationResponse.PARAM_ERROR;
        }
        ApDO apDO = apRepoService.getApByMac(apMac);
        // The cast assumes any cache entry for this MAC is a RealTimeAp. Any other entry type
        // throws ClassCastException.
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);
        // Either source alone is enough to answer. DEVICE_NOT_EXIST is returned only when neither
        // the repository nor the cache knows the MAC.
        if(apDO == null && realTimeAp == null){
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        // The AP is live but has no stored record, so the info comes from live data only. This
        // branch never sets the online-upgrade flag or the client counts.
        if(apDO == null){
            ApBriefInfoVO apBriefInfoVO = new ApBriefInfoVO();
            // BeanUtils copies properties that match by name. The enum status, uptime, 5G support
            // and compatibility are then set explicitly, because they need converting.
            BeanUtils.copyProperties(realTimeAp, apBriefInfoVO);
            // The status enum is split into its value and its category code, the same pair the
            // stored-record branch fills below.
            apBriefInfoVO.setStatus(realTimeAp.getStatus().getValue());
            apBriefInfoVO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
            apBriefInfoVO.setRunTime(TimeUtil.parseUpTime(realTimeAp.getUptime()));
            // Here 5G support is derived from the live device misc and model. The other branch
            // derives it from the stored record.
            apBriefInfoVO.setSupport5g(DeviceManagerUtils.isSupport5g(realTimeAp.getDeviceMisc(), realTimeAp.getModel()));
            apBriefInfoVO.setCompatible(realTimeAp.getCompatibleTypeInt());
            // The notice targets a single MAC and carries the VO that is returned, so listeners
            // see the same data as the caller.
            if(OmadacType.isCloudBase()){
                DeviceEventMessage eventMessage = new DeviceEventMessage(Collections.singleton(apMac), DeviceNoticeType.DEVICE_INFO);
                eventMessage.setData(apBriefInfoVO);
                eventBusService.post(EventTopic.DEVICE_NOTICE, eventMessage);
            }
            return new OperationResponse(ErrorCode.OK, apBriefInfoVO);
        }

        // Starts as DISCONNECTED. The live-cache block below replaces both status values, so
        // DISCONNECTED only survives for an AP with a stored record and no live entry.
        ApBriefInfoVO apBriefInfoVO = new ApBriefInfoVO();
        apBriefInfoVO.setStatusCategory(DeviceStatusEnum.DISCONNECTED.getCategory().getCode());
        apBriefInfoVO.setStatus(DeviceStatusEnum.DISCONNECTED.getValue());
        BeanUtils.copyProperties(apDO, apBriefInfoVO);

        // Set after the stored-record copy, so this derived value replaces any same-named value
        // from that copy.
        apBriefInfoVO.setSupport5g(DeviceManagerUtils.isSupport5g(apDO.getDeviceMisc(), apDO.getModel()));
        boolean result = false;
        // Checked against a fresh cache lookup, which may be null when the AP is offline.
        // hasNewFirmware is only asked when online upgrade is supported; otherwise the flag stays
        // false.
        if(cloudDeviceUpgradeService.isDeviceReady(RealTimeDeviceCache.getDevice(apDO.getMac()))){
            // Both the compound model and the firmware version come from the stored record, even
            // when a live entry exists.
            result = cloudDeviceUpgradeService.isUpgradable(apDO.getCompoundModel(), apDO.getFirmwareVersion());
        }
        apBriefInfoVO.setCanOnlineUpgrade(result);
        // Runs after the stored-record copy so that same-named properties end up with the live
        // values.
        if (realTimeAp != null) {
            BeanUtils.copyProperties(realTimeAp, apBriefInfoVO);
            apBriefInfoVO.setStatus(realTimeAp.getStatus().getValue());
            apBriefInfoVO.setStatusCategory(realTimeAp.getStatus().getCategory().getCode());
            apBriefInfoVO.setRunTime(TimeUtil.parseUpTime(realTimeAp.getUptime()));
            // Statistics are keyed by the live entry's site, the AP MAC and the AP device type.
            // They are only requested when the AP is live.
            ClientStatisticsDTO clientStatisticsDTO = clientMtrService.getClientStatistics(realTimeAp.getSite(), apMac, DeviceTypeEnum.AP);
            // Client counts are left unset, not zero, when no statistics exist.
            if(clientStatisticsDTO != null){
                apBriefInfoVO.setClientNum(clientStatisticsDTO.getTotal());
                apBriefInfoVO.setUserNum(clientStatisticsDTO.getNumUser());
                apBriefInfoVO.setGuestNum(clientStatisticsDTO.getNumGuest());
            }
        }
        // Posted after all live values are merged, so the notice matches the response exactly.
        if(OmadacType.isCloudBase()){
            DeviceEventMessage eventMessage = new DeviceEventMessage(Collections.singleton(apMac), DeviceNoticeType.DEVICE_INFO);
            eventMessage.setData(apBriefInfoVO);
            eventBusService.post(EventTopic.DEVICE_NOTICE, eventMessage);
        }
        return new OperationResponse(ErrorCode.OK, apBriefInfoVO);
    }

    @Override
    public OperationResponse getApUplinkInfo(String apMac) {
        // Created before any check, so every early return below answers OK with an empty VO
        // instead of an error. That includes an unknown MAC.
        ApUplinkInfoVO apUplinkInfoVO = new ApUplinkInfoVO();
        ApDO apDO = apRepoService.getApByMac(apMac);

        // An AP with no stored record, no mesh config or a blank parent MAC counts as having no
        // wireless uplink.
        if (apDO == null || apDO.getMeshConf() == null || StringUtil.isEmpty(apDO.getMeshConf().getParentApMac())) {
            return new OperationResponse(ErrorCode.OK, apUplinkInfoVO);
        }

        String parentApMac = apDO.getMeshConf().getParentApMac();

        // A parent MAC with no stored record also yields the empty VO, even though this AP names a
        // parent.
        ApDO parentApDO = apRepoService.getApByMac(parentApMac);
        if(parentApDO == null){
            return new OperationResponse(ErrorCode.OK, apUplinkInfoVO);
        }

        apUplinkInfoVO.setUplinkMac(parentApMac);
        apUplinkInfoVO.setUplinkName(parentApDO.getName());

        // The wired/wireless flag comes from the parent's stored record, not from live data.
        apUplinkInfoVO.setWirelessLinked(parentApDO.getWirelessLinked());
        // Hop is looked up for the parent's MAC, not for this AP.
        apUplinkInfoVO.setHop(apRepoService.getMeshHopCount(parentApMac));

        // childsNum stays unset, rather than 0, when the parent has no child list.
        if(parentApDO.getMeshConf() != null && !CollectionUtils.isEmpty(parentApDO.getMeshConf().getChildApMacs())){
            apUplinkInfoVO.setChildsNum(parentApDO.getMeshConf().getChildApMacs().size());
        }

        // Channel is taken from the parent's 5G radio and left unset when the parent is offline or
        // reports no actual channel.
        RealTimeAp parentRealTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(parentApMac);
        if (parentRealTimeAp != null && !StringUtil.isEmpty(parentRealTimeAp.getWp5g().getActualChannel())){
            // Only the leading integer of the reported channel string is kept.
            apUplinkInfoVO.setChannel(DeviceParseUtil.parseLeadingInt(parentRealTimeAp.getWp5g().getActualChannel()));
        }

        // This AP's own live entry is looked up separately from the parent's. Either one may be
        // absent without affecting the other fields.
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apMac);
        // RSSI is the value this AP saw for its current parent, taken from its own
        // candidate-parent entries.
        if(realTimeAp != null && !CollectionUtils.isEmpty(realTimeAp.getCandidateParentMap())){
            CandidateParentApBO candidateParentApBO = realTimeAp.getCandidateParentMap().get(parentApMac);
            if(candidateParentApBO != null){
                apUplinkInfoVO.setRssi(candidateParentApBO.getRssi());
            }
        }

        return new OperationResponse(ErrorCode.OK, apUplinkInfoVO);
    }

    @Override
    public OperationResponse getApDownlinkInfo(String apMac) {
        // The list goes out under the single key "data". List entries follow the order of the
        // stored child list.
        Map<String, Object> resultMap = new HashMap<>();
        List<ApDownlinkInfoVO> apDownlinkInfoVOList = new ArrayList<>();
        // Put in before the early return, so an AP without children still answers with "data": [].
        resultMap.put("data", apDownlinkInfoVOList);

        ApDO apDO = apRepoService.getApByMac(apMac);
        // A missing record, a missing mesh config and an empty child list all look the same to the
        // caller: an empty list.
        if(apDO == null || apDO.getMeshConf() == null || CollectionUtils.isEmpty(apDO.getMeshConf().getChildApMacs())){
            return new OperationResponse(ErrorCode.OK, resultMap);
        }
        // A duplicate MAC in the child list gives a duplicate entry, because nothing here removes
        // repeats.
        for(String childMac : apDO.getMeshConf().getChildApMacs()){
            ApDO childApDO = apRepoService.getApByMac(childMac);
            // Children without a stored record are left out of the list, not reported with empty
            // fields.
            if(childApDO == null){
                continue;
            }
            ApDownlinkInfoVO apDownlinkInfoVO = new ApDownlinkInfoVO();
            // Mac and name always come from storage. RSSI stays null when the child is offline or
            // reports neither source.
            apDownlinkInfoVO.setMac(childMac);
            apDownlinkInfoVO.setName(childApDO.getName());

            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(childMac);
            if(realTimeAp != null){
                if(realTimeAp.getUplinkInfo() != null){
                    apDownlinkInfoVO.setRssi(realTimeAp.getUplinkInfo().getRssi());
                }
                // Prefers the child's own uplink RSSI. It falls back to the child's candidate
                // entry for this AP only when no uplink RSSI was set.
                if(apDownlinkInfoVO.getRssi() == null && !CollectionUtils.isEmpty(realTimeAp.getCandidateParentMap())){
                    // The candidate map is keyed by parent MAC, so this looks up what the child
                    // saw of the AP being queried.
                    CandidateParentApBO candidateParentApBO = realTimeAp.getCandidateParentMap().get(apMac);
                    if(candidateParentApBO != null){
                        apDownlinkInfoVO.setRssi(candidateParentApBO.getRssi());
                    }
                }
            }
            apDownlinkInfoVOList.add(apDownlinkInfoVO);
        }
        resultMap.put("data", apDownlinkInfoVOList);

        return new OperationResponse(ErrorCode.OK, resultMap);
    }

    @Override
    public OperationResponse getIpSetting(String apMac) {
        // Only the stored IP setting is used. The live cache is not consulted.
        ApDO apDO = apRepoService.getApByMac(apMac);
        if(apDO == null){
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        IpSettingVO ipSettingVO = IpSettingVO.transDOToVO(apDO.getIpSetting());
        return new OperationResponse(ErrorCode.OK, ipSettingVO);
    }

    @Override
    public OperationResponse getLoadBalanceRssi(String apMac) {
        ApDO apDO = apRepoService.getApByMac(apMac);
        if(apDO == null){
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        // Each band's VO is filled from two independent groups. A missing load-balance or RSSI
        // group leaves its two fields unset, not false or zero.
        ApLbRssiVO apLbRssi2g = new ApLbRssiVO();
        if(apDO.getLoadBalance() != null){
            apLbRssi2g.setLbEnable(apDO.getLoadBalance().getEnable());
            apLbRssi2g.setMaxClients(apDO.getLoadBalance().getMaxClients());
        }
        if(apDO.getRssi() != null){
            apLbRssi2g.setRssiEnable(apDO.getRssi().getEnable());
            apLbRssi2g.setThreshold(apDO.getRssi().getThreshold());
        }

        // The 5G VO is always built, but it is dropped below when the model lacks 5G.
        ApLbRssiVO apLbRssi5g = new ApLbRssiVO();
        if(apDO.getLoadBalance5g() != null){
            apLbRssi5g.setLbEnable(apDO.getLoadBalance5g().getEnable());
            apLbRssi5g.setMaxClients(apDO.getLoadBalance5g().getMaxClients());
        }
        if(apDO.getRssi5g() != null){
            apLbRssi5g.setRssiEnable(apDO.getRssi5g().getEnable());
            apLbRssi5g.setThreshold(apDO.getRssi5g().getThreshold());
        }

        Map<String, ApLbRssiVO> dataMap = new HashMap<>();
        dataMap.put("lbRssi2g", apLbRssi2g);
        // The "lbRssi5g" key is always present. It maps to null for 2.4G-only APs, which HashMap
        // allows.
        if(DeviceManagerUtils.isSupport5g(apDO.getDeviceMisc(), apDO.getModel())){
            dataMap.put("lbRssi5g", apLbRssi5g);
        }else {
            dataMap.put("lbRssi5g", null);
        }
        return new OperationResponse(ErrorCode.OK, dataMap);
    }

    @Override
    public OperationResponse getRadioInfo(String apMac) {
        ApDO apDO = apRepoService.getApByMac(apMac);
        if(apDO == null){
            return new OperationResponse(ErrorCode.DEVICE_NOT_EXIST);
        }
        Map<String, Object> data = new HashMap<>();
        // buildRadioInfoVO returns null when the stored radio config is missing, so "radio2g" can
        // also be null.
        ApRadioInfoVO apRadioInfoVO2g = buildRadioInfoVO(0, apDO);
        data.put("radio2g", apRadioInfoVO2g);
        if(DeviceManagerUtils.isSupport5g(apDO.getDeviceMisc(), apDO.getModel())){
            // Built only for 5G-capable models. Otherwise the key is kept with a null value, as in
            // getLoadBalanceRssi.
            ApRadioInfoVO apRadioInfoVO5g = buildRadioInfoVO(1, apDO);
            data.put("radio5g", apRadioInfoVO5g);
        }else {
            data.put("radio5g", null);
        }
        data.put("deviceMisc", apDO.getDeviceMisc());
        boolean support80 = false;
        if(apDO.getDeviceMisc() != null){
            // The region code is taken from the stored customize region. With no device misc,
            // support80 is false.
            support80 = RegionUtil.supportExtendedChannel(RegionUtil.getRegionCode(apDO.getDeviceMisc().getCustomizeRegion()));
        }
        data.put("support80", support80);
        return new OperationResponse(ErrorCode.OK, data);
    }

    /**
     * Builds the radio info of the 2.4G (radioIndex 0) or 5G (radioIndex 1) band.
     */
    private ApRadioInfoVO buildRadioInfoVO(int radioIndex, ApDO apDO){
        // Any index other than 0 selects the 5G radio.
        RadioDO targetRadioDO = radioIndex == 0 ? apDO.getRadio() : apDO.getRadio5g();
        // A missing radio config returns before any live, statistics or channel lookup is made.
        if(targetRadioDO == null){
            return null;
        }
        ApRadioInfoVO apRadioInfoVO= new ApRadioInfoVO();
        apRadioInfoVO.setRadioEnable(targetRadioDO.getRadioEnable());
        // Width and channel are stored as strings and must hold decimal integers, or
        // NumberFormatException propagates.
        apRadioInfoVO.setChannelWidth(Integer.parseInt(targetRadioDO.getChannelWidth()));
        apRadioInfoVO.setChannel(Integer.parseInt(targetRadioDO.getChannel()));

        // Each band's call makes its own cache, client-statistics, traffic and site-setting
        // lookups, so a two-band response does each of them twice.
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(apDO.getMac());
        if(realTimeAp != null){
            WirelessParamBO wirelessParamBO = radioIndex == 0 ? realTimeAp.getWp2g() : realTimeAp.getWp5g();
            // "N/A" means the AP is live but reports nothing for this band. When the AP is
            // offline, actualChannel and utilization stay unset.
            apRadioInfoVO.setActualChannel(wirelessParamBO != null ? wirelessParamBO.getActualChannel() : "N/A");
            if(wirelessParamBO != null){
                ApUtilizationVO apUtilizationVO = new ApUtilizationVO();
                apUtilizationVO.setRxUtil(wirelessParamBO.getRxUtil());
                apUtilizationVO.setTxUtil(wirelessParamBO.getTxUtil());
                apUtilizationVO.setInterUtil(wirelessParamBO.getInterUtil());
                apUtilizationVO.setBusyUtil(wirelessParamBO.getBusyUtil());
                apRadioInfoVO.setUtilization(apUtilizationVO);
            }
        }

        ClientStatisticsDTO clientStatisticsDTO = clientMtrService.getClientStatistics(apDO.getSite(), apDO.getMac(), DeviceTypeEnum.AP);
        if(clientStatisticsDTO != null){
            // The band is chosen by the same index rule as the radio config: 0 means 2.4G and
            // anything else means 5G.
            apRadioInfoVO.setUserNum(radioIndex == 0 ? clientStatisticsDTO.getNum2gUser() : clientStatisticsDTO.getNum5gUser());
            apRadioInfoVO.setGuestNum(radioIndex == 0 ? clientStatisticsDTO.getNum2gGuest() : clientStatisticsDTO.getNum5gGuest());
        }

        ImmutableEapStat eapStat = statisticService.getEapStat(apDO.getMac());
        if(eapStat != null){
            // Stored rx is shown as download and tx as upload.
            if(radioIndex == 0 && eapStat.getTraffic2g() != null){
                apRadioInfoVO.setDownload(eapStat.getTraffic2g().getRx());
                apRadioInfoVO.setUpload(eapStat.getTraffic2g().getTx());
            }
            // Unlike the other band selections, traffic is set only for index 0 or exactly 1. Any
            // other index leaves download and upload unset.
            if(radioIndex == 1 && eapStat.getTraffic5g() != null){
                apRadioInfoVO.setDownload(eapStat.getTraffic5g().getRx());
                apRadioInfoVO.setUpload(eapStat.getTraffic5g().getTx());
            }
        }

        // Only the 5G radio can report channel-limit support. The site-wide limit switch is
        // reported for both bands.
        apRadioInfoVO.setSupportChannelLimit(radioIndex == 1 && Boolean.TRUE.equals(apDO.getDeviceMisc().getSupportChannelLimit()));
        boolean limit = siteSettingRepoService.isChannelLimitEnabled(apDO.getSite());
        apRadioInfoVO.setChannelLimitEnable(limit);
        apRadioInfoVO.setTxPower(targetRadioDO.getTxPower());
        apRadioInfoVO.setTxPowerLevel(targetRadioDO.getTxPowerLevel());

        // support40 and support80 are derived from the same channel list the VO returns.
        List channelBOList = apChannelMtrService.getChannelDetails(apDO, radioIndex);
        apRadioInfoVO.setChannelList(ChannelDetailVO.trans(channelBOList));
        apRadioInfoVO.setSupport40(ApUtils.hasWidth40Channel(channelBOList));
        apRadioInfoVO.setSupport80(ApUtils.hasWidth80Channel(channelBOList));
        return apRadioInfoVO;
    }

    @Override
    public OperationResponse changeParentAp(String siteId, String childApMac, JSONObject jsonObject) {
        // optString returns an empty string for a missing key. A missing newParentMac is therefore
        // rejected below, while missing credentials are passed on as empty strings.
        String newParentApMac = jsonObject.optString("newParentMac");
        String loginName = jsonObject.optString("username");
        String loginPassword = jsonObject.optString("password");

        if(StringUtil.isEmpty(newParentApMac)){
            return OperationResponse.PARAM_ERROR;
        }

        // The child MAC is not checked here. All validation beyond the new parent MAC is left to
        // meshLink.
        return meshSetMtrService.meshLink(childApMac, newParentApMac, loginName, loginPassword, siteId, true);
    }

    /**
     * These setters are the only way the services get set. A method reaching a service that was
     * never set fails with NullPointerException.
     */
    public void setApRepoService(ApRepoService apRepoService) {
        this.apRepoService = apRepoService;
    }

    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    public void setCloudDeviceUpgradeService(CloudDeviceUpgradeService cloudDeviceUpgradeService) {
        this.cloudDeviceUpgradeService = cloudDeviceUpgradeService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApChannelMtrService(ApChannelMtrService apChannelMtrService) {
        this.apChannelMtrService = apChannelMtrService;
    }

    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setMeshSetMtrService(MeshSetMtrService meshSetMtrService) {
        this.meshSetMtrService = meshSetMtrService;
    }
}
