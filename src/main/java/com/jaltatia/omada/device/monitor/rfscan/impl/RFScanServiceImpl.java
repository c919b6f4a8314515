/*
 * Runs an on-demand RF scan on one access point and serves its result to later polls. startRfScan
 * validates the AP, its site, radios, SSIDs and firmware component count, then claims a per-MAC
 * scanning slot in RFScanCache and hands runRfScan to a thread pool. runRfScan sends the scan
 * notify command, waits for the AP's reply, turns it into per-band channel lists with interference
 * histograms, resends the stored radio config, and stores the outcome in RFScanCache.
 * getRfScanResult reads that shared cache: status 2 while the slot is held, status 1 when nothing
 * is stored, otherwise the stored response.
 */
package com.jaltatia.omada.device.monitor.rfscan.impl;

import com.google.common.collect.Lists;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.omadac.OmadacType;
import com.jaltatia.omada.common.util.DeviceParseUtil;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.device.message.body.NotifyRequestBody;
import com.jaltatia.omada.device.message.manage.config.eap.WirelessBasicConfig;
import com.jaltatia.omada.device.message.manage.config.eap.rfscan.RFScanConfig;
import com.jaltatia.omada.device.message.manage.notify.req.rfscan.ChannelInfo;
import com.jaltatia.omada.device.message.manage.notify.req.rfscan.Interference;
import com.jaltatia.omada.device.message.manage.notify.req.rfscan.RFScanNotifyContent;
import com.jaltatia.omada.device.message.manage.notify.req.rfscan.RFScanResult;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeAp;
import com.jaltatia.omada.device.monitor.util.ApUtils;
import com.jaltatia.omada.device.monitor.util.CmdIdGenerator;
import com.jaltatia.omada.device.monitor.util.DeviceQueries;
import com.jaltatia.omada.device.monitor.device.ApChannelMtrService;
import com.jaltatia.omada.device.monitor.manage.message.ApSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.NotifyMsgService;
import com.jaltatia.omada.device.monitor.manage.message.encoder.WirelessBasicConfigEncoder;
import com.jaltatia.omada.device.monitor.manage.message.listener.MultiDevicesNotifyReqListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.eap.EapSettingType;
import com.jaltatia.omada.device.monitor.rfscan.RFScanService;
import com.jaltatia.omada.device.monitor.rfscan.cache.RFScanCache;
import com.jaltatia.omada.device.monitor.rfscan.dto.InterferenceDataDTO;
import com.jaltatia.omada.device.monitor.rfscan.dto.InterfernceDTO;
import com.jaltatia.omada.device.monitor.rfscan.dto.RFScanDTO;
import com.jaltatia.omada.device.monitor.rfscan.dto.RFScanRadioDTO;
import com.jaltatia.omada.device.monitor.rfscan.event.RFPlanningStatusEvent;
import com.jaltatia.omada.domain.entity.omada.device.ApDO;
import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;
import com.jaltatia.omada.domain.entity.omada.site.SsidDO;
import com.jaltatia.omada.domain.entity.omada.site.setting.MeshSettingDO;
import com.jaltatia.omada.domain.repository.omada.device.ApRepository;
import com.jaltatia.omada.domain.repository.omada.site.SsidRepository;
import com.jaltatia.omada.manager.util.BandUtil;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.EventTopic;
import com.jaltatia.omada.manager.event.scan.ScanEventData;
import com.jaltatia.omada.manager.repository.site.SiteSettingRepoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RFScanServiceImpl implements RFScanService {
    /**
     * Repositories are field-injected, while the five services below are set through the setters
     * at the end of the class.
     */
    @Autowired
    private ApRepository apRepository;
    @Autowired
    private SsidRepository ssidRepository;
    private ApSetMsgService apSetMsgService;
    private NotifyMsgService notifyMsgService;
    private SiteSettingRepoService siteSettingRepoService;
    private ApChannelMtrService apChannelMtrService;
    private EventBusService eventBusService;

    /**
     * How long fillCurrentChannels sleeps before falling back to the real-time device cache when
     * the stored radio channel is unusable.
     */
    private static final int SCAN_WAIT_MS = 35 * 1000;

    /**
     * The minimum version of ap to support rf scan
     */
    private static final int MIN_RF_SCAN_VERSION = 1;

    /** Signal strength of the first interference bucket in dBm; each next bucket is 2 dBm lower. */
    private static final int INTERFERENCE_START_DBM = -29;

    /** Channel width code of 20MHz. */
    private static final int WIDTH_CODE_20 = 2;

    /** Timeout for waiting for RF scanning result, unit in millisecond.  */
    private static final int SCAN_TIMEOUT_MS = 600 * 1000;

    /** Value of startScan that starts a scan. */
    private static final int SCAN_START_FLAG = 1;

    /**
     * Every 2.4G channel 1 to 13; fillChannelResults places a result in the 2G list by channel
     * alone, whatever its width.
     */
    private static final Set<Integer> CHANNELS_2G = new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
    /**
     * 5G channels accepted only when paired with the matching width; for example channel 38
     * reported at 40 MHz is kept, but channel 38 at 20 MHz is dropped.
     */
    private static final Set<Integer> CHANNELS_20M_5G = new HashSet<>(Arrays.asList(36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165));
    private static final Set<Integer> CHANNELS_40M_5G = new HashSet<>(Arrays.asList(38, 46, 54, 62, 102, 110, 118, 126, 134, 142, 151, 159));
    private static final Set<Integer> CHANNELS_80M_5G = new HashSet<>(Arrays.asList(42, 58, 106, 122, 138, 155));
    private static final Set<Integer> CHANNELS_160M_5G = new HashSet<>(Arrays.asList(50, 82, 114, 163));

    /**
     * Primary 20 MHz channels that convertChannel shifts to the 40 MHz center: the lower one by +2
     * (36 to 38), the upper one by -2 (40 to 38).
     */
    private static final Set<Integer> LOWER_40M_CHANNELS = new HashSet<>(Arrays.asList(36, 44, 52, 60, 100, 108, 116, 124, 132, 149, 157));
    private static final Set<Integer> UPPER_40M_CHANNELS = new HashSet<>(Arrays.asList(40, 48, 56, 64, 104, 112, 120, 128, 136, 153, 161));

    private static final int WIDTH_20 = 20;
    private static final int WIDTH_40 = 40;
    private static final int WIDTH_80 = 80;
    private static final int WIDTH_160 = 160;

    private static final int BAND_2G = 0;
    private static final int BAND_5G = 1;
    private static final int BAND_ALL = 2;

    private static final Logger LOG = LoggerFactory.getLogger(RFScanServiceImpl.class);


    @Override
    public OperationResponse startRfScan(String siteKey, String mac) {
        // Connection and idle state come from the real-time cache first, so a disconnected or busy
        // AP is rejected before any database read.
        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        if (realTimeAp == null || !realTimeAp.isConnectedAndIdle()) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }
        ApDO apDO = apRepository.findByMac(mac);

        if (apDO == null) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }
        // The AP must belong to the requesting site; otherwise the call returns a permission error
        // instead of the scan result.
        if (!DeviceParseUtil.matchSite(siteKey, apDO.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        MeshSettingDO meshSetting = siteSettingRepoService.getMeshSetting(siteKey);
        if (Boolean.TRUE.equals(meshSetting.getMeshEnable()) && ApUtils.isWirelessMesh(apDO)) {
            LOG.debug("Ap {} is a mesh ap.", mac);
            return new OperationResponse(ErrorCode.MESH_AP_NOT_SUPPORTED);
        }

        // At least one radio must have an enable flag that is exactly TRUE; a null flag on both
        // radios also ends here with AP_RADIO_CLOSE.
        if (!(apDO.getRadio() != null && Boolean.TRUE.equals(apDO.getRadio().getRadioEnable()))
            && !(apDO.getRadio5g() != null && Boolean.TRUE.equals(apDO.getRadio5g().getRadioEnable()))) {
            LOG.debug("The radio of ap {} is not enable.", mac);
            return new OperationResponse(ErrorCode.AP_RADIO_CLOSE);
        }
        List<SsidDO> ssids = ssidRepository.findBySite(siteKey);
        // Both bands are tested with the site's SSIDs; one scannable band is enough to continue.
        if (!canScanBand(apDO, BAND_2G, ssids) && !canScanBand(apDO, BAND_5G, ssids)) {
            return new OperationResponse(ErrorCode.NO_AVAILABLE_BAND);

        }
        // The rfScan component count reported by the device acts as the feature version; a null or
        // value below MIN_RF_SCAN_VERSION means the firmware cannot scan.
        Integer realRfScanVersion2g = DeviceQueries.getRealComponentCount(mac, "rfScan");
        if (realRfScanVersion2g == null || realRfScanVersion2g < MIN_RF_SCAN_VERSION) {// the version of ap not supported
            LOG.debug("The version of ap {} is {} and not supported.", mac, realRfScanVersion2g);
            return new OperationResponse(ErrorCode.AP_RF_SCAN_NOT_SUPPORTED);
        }
        if (OmadacType.isOmadaController()) {
            // The event's response is checked right after posting, and a failed response aborts
            // before the scan slot is taken, so nothing needs releasing.
            RFPlanningStatusEvent rfPlanningStatusEvent = new RFPlanningStatusEvent(siteKey);
            eventBusService.post(EventTopic.RF_PLANNING_STATUS, rfPlanningStatusEvent);
            if (!rfPlanningStatusEvent.getResponse().success()) {
                return new OperationResponse(ErrorCode.AP_AUTO_CHANNEL_APPLY_SOLUTION_FAILED);
            }
        }
        // A false return means the slot is already held for this MAC; the call still reports
        // success so a repeated request just joins the running scan.
        if (!RFScanCache.startRFScanning(mac)) {
            LOG.debug("Ap {} already in RF Scanning.", mac);
            return OperationResponse.SUCCESS;
        }
        try {
            // Clearing the old result after taking the slot keeps a poll from returning a previous
            // scan's result as if it were the new one.
            RFScanCache.clearRFScanResult(mac);
            ThreadPools.tryExecute(() -> {
                try {
                    runRfScan(siteKey, mac);
                } catch (Exception e) {
                    LOG.error(e.toString(), e);
                } finally {
                    // Releasing the slot here covers exceptions thrown out of runRfScan, so the AP
                    // can never stay marked as scanning.
                    RFScanCache.stopRFScan(mac);
                }
            });
        } catch (Exception e) {
            // Reached when the task cannot be submitted; the slot taken above is released, because
            // no worker will release it.
            LOG.error(e.toString(), e);
            RFScanCache.stopRFScan(mac);
            return OperationResponse.GENERAL_ERROR;
        }
        return OperationResponse.SUCCESS;
    }

    /**
     * Returns the RF scan status or the last RF scan result of the ap.
     */
    @Override
    public OperationResponse getRfScanResult(String siteKey, String mac) {

        // While the slot is held, a disconnect ends the scan early: the result is cleared and the
        // slot released, so the next call falls through to the stored-result path.
        if (RFScanCache.getRFScanningStatus(mac)) {
            RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
            if (realTimeAp.isDisconnected()) {
                RFScanCache.clearRFScanResult(mac);
                RFScanCache.stopRFScan(mac);
                return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
            }
            RFScanDTO rfScanDTO = new RFScanDTO();
            rfScanDTO.setStatus(2);
            return new OperationResponse(ErrorCode.OK, rfScanDTO);
        }
        ApDO apDO = apRepository.findByMac(mac);
        if (apDO == null) {
            return new OperationResponse(ErrorCode.DEVICE_SET_NOT_CONNCTED);
        }
        if (!DeviceParseUtil.matchSite(siteKey, apDO.getSite())) {
            return OperationResponse.INVALID_PERMISSION;
        }
        // A null result after the scanning check means no scan finished since the last clear,
        // reported as status 1.
        OperationResponse rfScanResult = RFScanCache.getRFScanResult(mac);
        if (rfScanResult == null) {
            RFScanDTO rfScanDTO = new RFScanDTO();
            rfScanDTO.setStatus(1);
            return new OperationResponse(ErrorCode.OK, rfScanDTO);
        }
        if (!rfScanResult.success()) {
            // A failed result is returned once and then removed, so the following poll sees status
            // 1 rather than the same error again.
            RFScanCache.clearRFScanResult(mac);// failed
        }
        return rfScanResult;
    }

    private void runRfScan(String siteKey, String mac) {
        // Starts true so that the finally block rolls the radios back on every early return or
        // exception; it is cleared only after a successful rollback in the try block.
        boolean needRollback = true;
        OperationResponse operationResponse = new OperationResponse();
        try {
            RFScanDTO rfScanDTO = new RFScanDTO();
            rfScanDTO.setTime(System.currentTimeMillis());
            RFScanNotifyContent rfScanContent = getScanContent(mac, siteKey);
            // A missing AP reply, including a timeout in sendScanCommand, yields a null here and
            // is stored as AP_SCAN_RESULT_NOT_EXIST.
            if (rfScanContent == null) {
                operationResponse = new OperationResponse(ErrorCode.AP_SCAN_RESULT_NOT_EXIST);
                return;
            }
            ArrayList<RFScanResult> scanResults = rfScanContent.getScanResults();
            ArrayList<ChannelInfo> channelInfos = rfScanContent.getChannelInfos();
            if (scanResults == null || CollectionUtils.isEmpty(scanResults)) {
                operationResponse = new OperationResponse(ErrorCode.AP_SCAN_RESULT_NOT_EXIST);
                return;
            }

            // Widths stay 0 when no channel info exists for a radio; toChannelWidthCode returns 0
            // unchanged, so convertChannel later keeps a 2.4G channel as is but turns a 5G channel
            // into -1.
            Integer currentChanW2g = 0;
            Integer currentChanW5g = 0;
            for (ChannelInfo channelInfo : channelInfos) {
                if (channelInfo == null) {
                    continue;
                }
                // Radio id 0 is the 2.4G radio and 1 the 5G radio, matching BAND_2G and BAND_5G;
                // other ids are ignored.
                if (channelInfo.getRid() == 0) {
                    currentChanW2g = channelInfo.getChw();
                    rfScanDTO.setCurrentChanW2g(toChannelWidthCode(channelInfo.getChw()));
                } else if (channelInfo.getRid() == 1) {
                    currentChanW5g = channelInfo.getChw();
                    rfScanDTO.setCurrentChanW5g(toChannelWidthCode(channelInfo.getChw()));
                }
            }

            fillChannelResults(rfScanDTO, scanResults);
            // Rollback runs before fillCurrentChannels, so the current channels are read from the
            // stored config and device state after it has been resent.
            if (rollbackRadioConfig(mac)) {
                needRollback = false;
                eventBusService.post(EventChannel.RF_SCAN,
                        new ScanEventData(Lists.newArrayList(mac),
                                siteKey, true));
            }
            fillCurrentChannels(mac, currentChanW2g, currentChanW5g, rfScanDTO);

            rfScanDTO.setStatus(0);
            operationResponse = new OperationResponse(ErrorCode.OK, rfScanDTO);
        } catch (Exception e) {
            LOG.error(e.toString(), e);
            operationResponse = OperationResponse.GENERAL_ERROR;
        } finally {
            // The result is stored before the slot is released; in the other order a poll between
            // the two steps would see no scan and no result and report status 1.
            RFScanCache.setRFScanResult(mac, operationResponse);
            RFScanCache.stopRFScan(mac);
            // When rollback was skipped because of an early return or exception, or returned
            // false, it is attempted again here and the scan event is posted either way.
            if(needRollback){
                rollbackRadioConfig(mac);
                eventBusService.post(EventChannel.RF_SCAN, new ScanEventData(Lists.newArrayList(mac), siteKey, true));
            }
        }
    }

    /**
     * Results that match neither the 2G set nor a 5G channel and width pair are dropped and appear
     * in neither list.
     */
    private void fillChannelResults(RFScanDTO rfScanDTO, ArrayList<RFScanResult> scanResults) {
        ArrayList<RFScanRadioDTO> channels2g = new ArrayList<>();
        ArrayList<RFScanRadioDTO> channels5g = new ArrayList<>();
        for (RFScanResult scanResult : scanResults) {
            if (CHANNELS_2G.contains(scanResult.getCh())) {
                RFScanRadioDTO rfScanRadioDTO = new RFScanRadioDTO();
                rfScanRadioDTO.setChan(scanResult.getCh());
                rfScanRadioDTO.setChanWidth(toChannelWidthCode(scanResult.getChw()));
                rfScanRadioDTO.setUtil(scanResult.getCu());
                rfScanRadioDTO.setInter(buildInterferences(scanResult));
                channels2g.add(rfScanRadioDTO);
            } else if (scanResult.getChw() == WIDTH_20 && CHANNELS_20M_5G.contains(scanResult.getCh())
                || (scanResult.getChw() == WIDTH_40 && CHANNELS_40M_5G.contains(scanResult.getCh()))
                || (scanResult.getChw() == WIDTH_80 && CHANNELS_80M_5G.contains(scanResult.getCh()))
                || (scanResult.getChw() == WIDTH_160 && CHANNELS_160M_5G.contains(scanResult.getCh()))) {
                RFScanRadioDTO rfScanRadioDTO = new RFScanRadioDTO();
                rfScanRadioDTO.setChan(scanResult.getCh());
                rfScanRadioDTO.setChanWidth(toChannelWidthCode(scanResult.getChw()));
                rfScanRadioDTO.setUtil(scanResult.getCu());
                rfScanRadioDTO.setInter(buildInterferences(scanResult));
                channels5g.add(rfScanRadioDTO);
            }
        }

        rfScanDTO.setChannel2g(channels2g);
        rfScanDTO.setChannel5g(channels5g);
    }

    private void fillCurrentChannels(String mac, Integer currentChanW2g,
                                     Integer currentChanW5g, RFScanDTO rfScanDTO) {

        ApDO apDO = apRepository.findByMac(mac);
        // Both channels come from the stored AP config; a null for either band triggers one shared
        // wait below rather than one per band.
        String apChan2g = getApChannel(apDO, toChannelWidthCode(currentChanW2g), BAND_2G);
        String apChan5g = getApChannel(apDO, toChannelWidthCode(currentChanW5g), BAND_5G);

        // A single SCAN_WAIT_MS sleep covers both bands; on interrupt the flag is restored and the
        // code goes straight on to the cache lookup.
        if (apChan2g == null || apChan5g == null) {
            try {
                Thread.sleep(SCAN_WAIT_MS);
            } catch (InterruptedException e) {
                LOG.warn("get an exception while wating for RF Scanning");
                Thread.currentThread().interrupt();
            }
        }

        RealTimeAp realTimeAp = (RealTimeAp) RealTimeDeviceCache.getDevice(mac);
        // Only a band that had no usable stored channel is replaced by the real-time value, which
        // may still be null if the AP or its radio entry is missing.
        if (apChan2g == null) {
            apChan2g = getRealTimeChannel(realTimeAp, toChannelWidthCode(currentChanW2g), BAND_2G);
        }
        if (apChan5g == null) {
            apChan5g = getRealTimeChannel(realTimeAp, toChannelWidthCode(currentChanW5g), BAND_5G);
        }

        rfScanDTO.setCurrentChan2g(apChan2g);
        rfScanDTO.setCurrentChan5g(apChan5g);
    }

    /**
     * get the current channel of the given radio of the Ap.
     */
    private String getApChannel(ApDO apDO, Integer chanWidthCode, Integer rid) {
        // A stored channel of "0" returns null so the caller falls back to the real-time channel;
        // a non-numeric value makes parseInt throw, which runRfScan records as a general error.
        if (apDO == null) {
            return null;
        }
        if (rid.equals(BAND_2G) && apDO.getRadio() != null) {
            String channel = apDO.getRadio().getChannel();
            if (Objects.equals(channel, "0")) {
                return null;
            }
            return String.valueOf(convertChannel(Integer.parseInt(channel), chanWidthCode));
        } else if (rid.equals(BAND_5G) && apDO.getRadio5g() != null) {
            String channel = apDO.getRadio5g().getChannel();
            if (Objects.equals(channel, "0")) {
                return null;
            }
            // The stored 5G channel first passes through apChannelMtrService.pickChannel, then is
            // mapped to the center channel for the width code, for example 36 at code 5 becomes
            // 42.
            return String.valueOf(convertChannel(apChannelMtrService.pickChannel(apDO, BAND_5G, Integer.parseInt(channel)), chanWidthCode));
        } else {
            return null;
        }
    }

    /**
     * Reads the leading number of the radio's actual channel string and maps it to the center
     * channel for the given width code, in the same way as getApChannel.
     */
    private String getRealTimeChannel(RealTimeAp realTimeAp, Integer chanWidthCode, Integer rid) {
        if (realTimeAp == null) {
            return null;
        }
        if (rid.equals(BAND_2G) && realTimeAp.getWp2g() != null) {
            return String.valueOf(convertChannel(DeviceParseUtil.parseLeadingInt(realTimeAp.getWp2g().getActualChannel()), chanWidthCode));
        } else if (rid.equals(BAND_5G) && realTimeAp.getWp5g() != null) {
            return String.valueOf(convertChannel(DeviceParseUtil.parseLeadingInt(realTimeAp.getWp5g().getActualChannel()), chanWidthCode));
        } else {
            return null;
        }
    }

    private ArrayList<InterfernceDTO> buildInterferences(RFScanResult scanResult) {
        ArrayList<InterfernceDTO> res = new ArrayList<>();
        // Each interference entry is copied with its value and type; its 32 raw counters go
        // through buildInterferenceData, which may leave the data null.
        for (Interference inter : scanResult.getInter()) {
            InterfernceDTO interfernceDTO = new InterfernceDTO();
            interfernceDTO.setInf(inter.getInterf());
            interfernceDTO.setInfType(inter.getInterft());
            interfernceDTO.setInfData(buildInterferenceData(inter.getInterfd()));
            res.add(interfernceDTO);
        }
        return res;
    }

    /**
     * Converts the 32 interference counters into signal strength and count pairs,
     * keeping only the buckets with a positive count.
     */
    private InterferenceDataDTO buildInterferenceData(ArrayList<Integer> interfd) {
        // Any list other than exactly 32 counters gives null data instead of a partial histogram.
        InterferenceDataDTO interfernceDataDTO = new InterferenceDataDTO();
        if (interfd == null || interfd.size() != 32) {
            return null;
        }
        int curDBm = INTERFERENCE_START_DBM;
        ArrayList<Integer> str = new ArrayList<>();
        ArrayList<Integer> cnt = new ArrayList<>();

        // Bucket i stands for -29 - 2*i dBm, so the last bucket is -91 dBm; counters [0, 5, 0,
        // ..., 3] give str [-31, -91] and cnt [5, 3].
        for (Integer times : interfd) {
            if (times > 0) {
                str.add(curDBm);
                cnt.add(times);
            }
            curDBm = curDBm - 2;
        }
        interfernceDataDTO.setStr(str);
        interfernceDataDTO.setCnt(cnt);
        return interfernceDataDTO;
    }

    /**
     * AP could scan 2g or 5g only if the corresponding radio is enabled
     * and an SSID of its wlan group uses the band.
     *
     * @param rid  0:2g radio. 1:5g radio
     */
    public static boolean canScanBand(ApDO apDO, int rid, List<SsidDO> ssids) {
        // Only an enable flag that is exactly FALSE disables a radio here, so a null flag still
        // counts as enabled, unlike the TRUE check in startRfScan.
        if (rid == BAND_2G && (apDO.getRadio() == null || Boolean.FALSE.equals(apDO.getRadio().getRadioEnable()))) {
            return false;
        }
        if (rid == BAND_5G && (apDO.getRadio5g() == null || Boolean.FALSE.equals(apDO.getRadio5g().getRadioEnable()))) {
            return false;
        }
        // For a rid other than 0 or 1, such as BAND_ALL, the radio checks are skipped and
        // isBandUnused returns true, so the method returns false.
        if (isBandUnused(apDO, rid, ssids)) {
            return false;
        }
        return true;

    }

    private static boolean isBandUnused(ApDO apDO, int rid, List<SsidDO> ssids) {
        // With no SSIDs at all, every band counts as unused.
        if (CollectionUtils.isEmpty(ssids)) {
            return true;
        }
        for (SsidDO ssid : ssids) {
            if (ssid == null) {
                continue;
            }
            String wlanId = ssid.getWlanId();
            // Only SSIDs whose wlanId equals the AP's wlanId count; one such SSID on the requested
            // band marks the band as used.
            if (wlanId != null && wlanId.equals(apDO.getWlanId())) {
                if ((rid == BAND_2G && BandUtil.isBand2g(ssid.getBand()))
                    || (rid == BAND_5G && BandUtil.isBand5g(ssid.getBand()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the scan command to the ap and parses the returned scan content.
     */
    private RFScanNotifyContent getScanContent(String mac, String siteKey) {
        Map<String, NotifyRequestBody> res = sendScanCommand(mac, siteKey);
        NotifyRequestBody resp = res.get(mac);
        if (resp != null && resp.getContent() != null) {
            // The content map is keyed by the RF scan setting name; its value is serialized to
            // JSON and parsed again to turn the generic object into RFScanNotifyContent.
            return (RFScanNotifyContent) JsonUtils.fromJson(JsonUtils.toJson(resp.getContent().get(EapSettingType.ECB_RF_SCAN.getName())), RFScanNotifyContent.class);
        }
        return null;
    }

    private Map<String, NotifyRequestBody> sendScanCommand(String mac, String siteKey) {
        // The listener is created for one device, and the same command id is set in the config and
        // passed to the notify job.
        MultiDevicesNotifyReqListener respListener = new MultiDevicesNotifyReqListener(1);
        RFScanConfig rfScanConfig = new RFScanConfig();
        rfScanConfig.setStartScan(SCAN_START_FLAG);
        Long cmdID = CmdIdGenerator.nextId();
        rfScanConfig.setCmdId(cmdID);
        notifyMsgService.addNotifyJob(siteKey, EapSettingType.ECB_RF_SCAN, rfScanConfig, mac, cmdID, respListener);
        // Blocks the worker thread for up to SCAN_TIMEOUT_MS; a missing or empty reply is only
        // logged, and the returned map may lack an entry for the MAC.
        Map<String, NotifyRequestBody> res = respListener.awaitResponses(SCAN_TIMEOUT_MS);
        if (respListener.isNotified()) {
            LOG.debug("All scan channel command is done");
        }
        if (!res.containsKey(mac)) {
            LOG.info("send scan channel command to {} failed", mac);
        }

        final NotifyRequestBody resp = res.get(mac);
        if (resp == null || resp.getContent() == null) {
            LOG.info("send scan channel command to {} failed, body is {}", mac, resp);
        }
        LOG.debug("sendScanChannelCommand, device {}, respBody {}", mac, res.get(mac));
        return res;
    }

    /**
     * Roll back AP radios to be equal what they were before scanning.
     */
    private boolean rollbackRadioConfig(String mac) {
        LOG.debug("RF Scan rollback");

        // The radio config is reread from the repository and resent per radio; the method returns
        // false only when the AP record is missing, even if neither radio exists.
        final ApDO apDO = apRepository.findByMac(mac);
        if (apDO == null) {
            return false;
        }

        RadioDO radio2g = apDO.getRadio();
        if (radio2g != null) {
            final WirelessBasicConfig radio2gConfig = WirelessBasicConfigEncoder.buildWirelessBasicConfig(radio2g, true);
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_WIRELESS_BASIC_2G, radio2gConfig, apDO.getMac(), true, null, true);
        }

        RadioDO radio5g = apDO.getRadio5g();
        if (radio5g != null) {
            final WirelessBasicConfig radio5gConfig = WirelessBasicConfigEncoder.buildWirelessBasicConfig(radio5g, false);
            apSetMsgService.sendCloneableToDevice(EapSettingType.ECB_WIRELESS_BASIC_5G, radio5gConfig, apDO.getMac(), true, null, true);
        }

        return true;

    }

    /**
     * Maps 20, 40, 80 and 160 MHz to width codes 2, 3, 5 and 7; any other width, such as 0, is
     * logged and returned unchanged.
     */
    private static Integer toChannelWidthCode(Integer channelWidth) {
        if (channelWidth == WIDTH_20) {
            return 2;
        } else if (channelWidth == WIDTH_40) {
            return 3;
        } else if (channelWidth == WIDTH_80) {
            return 5;
        } else if (channelWidth == WIDTH_160) {
            return 7;
        }
        LOG.debug("Invalid channelWidth");
        return channelWidth;
    }

    /**
     * Returns the center channel for a width code, or -1 for a 5G channel that fits no block of
     * that width; width code 2 returns the channel unchanged.
     */
    private static int convertChannel(int channel, int channelWidthCode) {
        if (channelWidthCode == WIDTH_CODE_20) {
            return channel;
        }

        int res = channel;
        // Channels 1 to 14 count as 2.4G and only code 3 moves them, +2 below channel 6 and -2
        // from 6 up: channel 3 becomes 5, channel 11 becomes 9; codes 5 and 7 keep the channel.
        if (channel <= 14 && channel > 0) {// 2.4G
            if (channelWidthCode == 3) {
                if (channel < 6) {
                    res = channel + 2;
                } else {
                    res = channel - 2;
                }
            }
        } else { // 5g
            if (channelWidthCode == 3) {// 40MHz
                if (LOWER_40M_CHANNELS.contains(channel)) {
                    res = channel + 2;
                } else if (UPPER_40M_CHANNELS.contains(channel)) {
                    res = channel - 2;
                } else {
                    // invalidate channel
                    res = -1;
                }
            } else if (channelWidthCode == 5) { // 80MHz
                // Each 80 MHz block of four 20 MHz channels maps to its center: 36 to 48 gives 42
                // and 149 to 161 gives 155; channels between the blocks give -1.
                if (channel >= 36 && channel <= 48) {
                    res = 42;
                } else if (channel >= 52 && channel <= 64) {
                    res = 58;
                } else if (channel >= 68 && channel <= 80) {
                    res = 74;
                } else if (channel >= 84 && channel <= 96) {
                    res = 90;
                } else if (channel >= 100 && channel <= 112) {
                    res = 106;
                } else if (channel >= 116 && channel <= 128) {
                    res = 122;
                } else if (channel >= 132 && channel <= 144) {
                    res = 138;
                } else if (channel >= 149 && channel <= 161) {
                    res = 155;
                } else if (channel >= 165 && channel <= 177) {
                    res = 171;
                } else {
                    res = -1;
                }
            } else if (channelWidthCode == 7) {
                // 160 MHz blocks cover eight channels each, for example 100 to 128 gives 114;
                // channels 132 to 144 fall outside every block and give -1.
                if (channel >= 36 && channel <= 64) {
                    res = 50;
                } else if (channel >= 68 && channel <= 96) {
                    res = 82;
                } else if (channel >= 100 && channel <= 128) {
                    res = 114;
                } else if (channel >= 149 && channel <= 177) {
                    res = 163;
                } else {
                    res = -1;
                }
            } else {
                res = -1;
            }
        }
        return res;


    }

    public void setApSetMsgService(ApSetMsgService apSetMsgService) {
        this.apSetMsgService = apSetMsgService;
    }

    public void setNotifyMsgService(NotifyMsgService notifyMsgService) {
        this.notifyMsgService = notifyMsgService;
    }

    public void setSiteSettingRepoService(SiteSettingRepoService siteSettingRepoService) {
        this.siteSettingRepoService = siteSettingRepoService;
    }

    public void setApChannelMtrService(ApChannelMtrService apChannelMtrService) {
        this.apChannelMtrService = apChannelMtrService;
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }
}
