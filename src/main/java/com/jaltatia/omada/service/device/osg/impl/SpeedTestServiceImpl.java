/*
 * Runs on-demand gateway speed tests for a site and reads back stored speed test history.
 * getSpeedTestHolder registers a holder under a freshly generated test id in a static map and then
 * asks the WAN service to start the test. saveResult later takes the gateway's report carrying
 * that id, turns per-port results into port speeds named from the gateway's stored port list, and
 * sets the outcome on that holder. queryStatistics is separate from that flow and returns saved
 * records for a time range, one per timestamp, in time order.
 */
package com.jaltatia.omada.service.device.osg.impl;

import com.jaltatia.omada.apigateway.api.service.monitor.statistic.SpeedTestStatQueryVO;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.SpeedTestStatVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.device.monitor.cache.device.RealTimeDeviceCache;
import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeGateway;
import com.jaltatia.omada.domain.entity.data.statistic.SpeedTestDataDO;
import com.jaltatia.omada.domain.entity.omada.device.GatewayDO;
import com.jaltatia.omada.domain.entity.omada.device.osg.OsgPortInfoDO;
import com.jaltatia.omada.domain.repository.data.statistic.SpeedTestDataRepository;
import com.jaltatia.omada.domain.repository.omada.device.GatewayRepository;
import com.jaltatia.omada.service.device.osg.OsgService;
import com.jaltatia.omada.service.device.osg.SpeedTestHolder;
import com.jaltatia.omada.service.device.osg.SpeedTestResult;
import com.jaltatia.omada.service.device.osg.SpeedTestService;
import com.jaltatia.omada.service.site.speedtest.SpeedTestCache;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestResultInfo;
import com.jaltatia.omada.service.site.wirednetwork.service.WanSettingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 *     测速服务实现类
 * </p>
 *
 */
@KeepClassNameAndSetter
public class SpeedTestServiceImpl implements SpeedTestService {
    private static final Logger log = LoggerFactory.getLogger(SpeedTestServiceImpl.class);

    /**
     * Static, so every instance of this service shares the pending holders, keyed by test id.
     * Entries are added in getSpeedTestHolder and leave only through removeSpeedTestListener;
     * saveResult does not remove them.
     */
    private static final ConcurrentHashMap<String, SpeedTestHolder> speedTestListeners = new ConcurrentHashMap<>();

    @Lazy
    @Autowired
    private SpeedTestDataRepository speedTestDataRepository;

    @Lazy
    @Autowired
    private GatewayRepository gatewayRepository;

    /**
     * Neither is annotated for injection, so both must be set through their setters before
     * getSpeedTestHolder or queryStatistics is called.
     */
    private OsgService osgService;
    private WanSettingService wanSettingService;

    /**
     * Returns null, without starting anything, when the site has no gateway or the gateway is
     * missing from the real-time cache or disconnected. Otherwise the returned holder gets its
     * result later through saveResult.
     */
    @Override
    public SpeedTestHolder getSpeedTestHolder(String siteId) {
        String gatewayMac = osgService.getGatewayMac(siteId);
        if (gatewayMac == null) {
            log.debug("No speed test stats found as no gateway found in site {}", siteId);
            return null;
        }

        RealTimeGateway gateway = (RealTimeGateway) RealTimeDeviceCache.getDevice(gatewayMac);
        if (gateway == null || !gateway.isConnected()) {
            log.debug("No speed test stats found as gateway is not connected in site {}", siteId);
            return null;
        }

        // A test already running is only logged; a new id is still generated and another test is
        // started.
        if (SpeedTestCache.isTesting(gatewayMac)) {
            log.debug("speed test is doing in site {}", siteId);
        }
        String speedTestId = StringUtil.generateId();

        SpeedTestListenerImpl speedTestListener = new SpeedTestListenerImpl(speedTestId);
        // The holder is registered before the gateway is asked to test, so a result reported
        // during or right after startSpeedTest can still find it in saveResult.
        speedTestListeners.put(speedTestId, speedTestListener);

        log.debug("start to period speedTest in site {} speedTestId {}", siteId, speedTestId);
        // 调用网关测速
        wanSettingService.startSpeedTest(siteId, gatewayMac, speedTestId);

        return speedTestListener;
    }

    /**
     * A site without a gateway and a time range with no records both give an OK response with an
     * empty list.
     */
    @Override
    public OperationResponse queryStatistics(String siteId, SpeedTestStatQueryVO dto) {
        String gatewayMac = osgService.getGatewayMac(siteId);
        if (gatewayMac == null) {
            log.warn("No speed test stats found as no gateway found in site {}", siteId);
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<SpeedTestDataDO> speedTestDataDOS = speedTestDataRepository.listStatList(gatewayMac, siteId,
                dto.getStart(), dto.getEnd(), SpeedTestDataDO.class);

        if (CollectionUtils.isEmpty(speedTestDataDOS)) {
            log.debug("No speed test stats found for gateway {} in site {}", gatewayMac, siteId);
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        // 按时间排序，同一时间只保留一条数据
        Map<Long, SpeedTestStatVO> result = new TreeMap<>();
        // Records sharing a timestamp overwrite each other, so the last one the repository returns
        // wins. For example, times 200, 100, 200 give two entries: 100, then the second 200.
        for (SpeedTestDataDO speedTestDataDO : speedTestDataDOS) {
            result.put(speedTestDataDO.getTime(), SpeedTestStatVO.fromSpeedTestDataDO(speedTestDataDO));
        }

        List<SpeedTestStatVO> resultList = new java.util.ArrayList<>(result.values());
        return new OperationResponse(ErrorCode.OK, resultList);
    }

    /**
     * Reports with an empty id, a null body or no registered holder are ignored. So are gateways
     * not found by MAC and gateway type, or lacking a capability record, since the port list comes
     * from it.
     */
    @Override
    public void saveResult(String speedTestId, String deviceMac, SpeedTestBO speedTestBO) {
        if (StringUtil.isEmpty(speedTestId) || speedTestBO == null) {
            return;
        }
        SpeedTestHolder speedTestListener = speedTestListeners.get(speedTestId);
        if (speedTestListener == null) {
            return;
        }

        GatewayDO gatewayDO = gatewayRepository.findByMacAndType(deviceMac, DeviceTypeEnum.GATEWAY.getType());
        if (gatewayDO == null || gatewayDO.getDevCap() == null) {
            return;
        }

        // Status 3 sets a null result. Status 1 sets a result, which is null when no port matched.
        // Any other status leaves the holder untouched, so a later report can still complete it.
        if (Objects.equals(speedTestBO.getStatus(), 3)) {
            log.debug("period speedTest fail");
            // 测速失败
            speedTestListener.setResult(null);
        } else  if (Objects.equals(speedTestBO.getStatus(), 1)) {
            // 测速成功
            SpeedTestResult speedTestResult = null;
            List<SpeedTestDataDO.PortSpeedDO> portSpeeds = buildPortSpeeds(speedTestBO.getResultInfos(), gatewayDO.getDevCap().getPortList());
            if (!CollectionUtils.isEmpty(portSpeeds)) {
                log.debug("period speedTest success");
                speedTestResult = new SpeedTestResult();
                speedTestResult.setMac(deviceMac);
                speedTestResult.setPortSpeeds(portSpeeds);
            }
            speedTestListener.setResult(speedTestResult);
        }
    }

    /**
     * Returns null if either list is null or empty. Each result is copied property by property and
     * kept once for every port entry whose port equals its portId. For example, results for ports
     * 1 and 2 against a port list holding only port 1 give one entry, port 1, named from the port
     * list.
     */
    private List<SpeedTestDataDO.PortSpeedDO> buildPortSpeeds(List<SpeedTestResultInfo> resultInfos, List<OsgPortInfoDO> portInfos) {
        if (CollectionUtils.isEmpty(resultInfos) || CollectionUtils.isEmpty(portInfos)) {
            return null;
        }

        final List<SpeedTestDataDO.PortSpeedDO> portSpeedDOList = new ArrayList<>();
        for (SpeedTestResultInfo resultInfo : resultInfos) {
            SpeedTestDataDO.PortSpeedDO portSpeedDO = new SpeedTestDataDO.PortSpeedDO();
            BeanUtils.copyProperties(resultInfo, portSpeedDO);

            for (OsgPortInfoDO portInfo : portInfos) {
                if (Objects.equals(resultInfo.getPortId(), portInfo.getPort())) {
                    portSpeedDO.setPortId(portInfo.getPort());
                    portSpeedDO.setName(portInfo.getName());
                    portSpeedDOList.add(portSpeedDO);
                }
            }
        }
        return portSpeedDOList;
    }

    /**
     * Without this call a holder stays in the shared map after its test ends.
     */
    public static void removeSpeedTestListener(String speedTestId) {
        speedTestListeners.remove(speedTestId);
    }


    /* ------------- setter 方法 ------------- */
    public void setWanSettingService(WanSettingService wanSettingService) {
        this.wanSettingService = wanSettingService;
    }

    public void setOsgService(OsgService osgService) {
        this.osgService = osgService;
    }
}
