/*
 * Serves per-device statistics for a site at five-minute, hourly and daily granularity, plus two
 * pass-through queries for switch status and speed tests. Each of the three public granularity
 * methods resolves the device type and dispatches to a private method for that type and
 * granularity. The private method turns the requested attribute names into storage keys with
 * mapAttrKeys and fetches records from the matching repository. It then orders the records by time
 * and converts each to a view object. The static key tables and injected repositories are
 * read-only after startup, and the two delegate services arrive through setters.
 */
package com.jaltatia.omada.service.api.site.statistic;

import com.google.common.collect.ImmutableMap;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.ApStatVO;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.OsgStatVO;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.OswStatVO;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.SpeedTestStatQueryVO;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.StatApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.statistic.StatisticQueryVO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.StringUtil;
import com.jaltatia.omada.domain.entity.data.statistic.ApStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.ApStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OsgStatHourlyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStat5MinDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatDailyDO;
import com.jaltatia.omada.domain.entity.data.statistic.OswStatHourlyDO;
import com.jaltatia.omada.domain.repository.data.statistic.ApStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.ApStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OsgStatHourlyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStat5MinRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatDailyRepository;
import com.jaltatia.omada.domain.repository.data.statistic.OswStatHourlyRepository;
import com.jaltatia.omada.service.device.osg.SpeedTestService;
import com.jaltatia.omada.service.device.osw.SwitchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;

@KeepClassNameAndSetter
public class StatApiServiceImpl implements StatApiService {
    private static final Logger logger = LoggerFactory.getLogger(StatApiServiceImpl.class);

    /**
     * Request attribute name to storage key for AP five-minute records; only names present here
     * can be requested at this granularity, and this table alone carries the chanUtil2g and
     * chanUtil5g entries, so those names are dropped for hourly and daily AP queries.
     */
    private static final Map<String, String> ap5MinAttrKeys = ImmutableMap.<String, String>builder()
            .put("clients", "cl")
            .put("clients2g", "cl2g")
            .put("clients5g", "cl5g")
            .put("mem", "mem")
            .put("cpu", "cpu")

            .put("chanUtil2g", "chu2g")
            .put("tx2g", "t2g.tx")
            .put("rx2g", "t2g.rx")
            .put("txPkts2g", "t2g.txp")
            .put("rxPkts2g", "t2g.rxp")
            .put("txDropPkts2g", "t2g.txdp")
            .put("rxDropPkts2g", "t2g.rxdp")
            .put("dropPkts2g", "t2g.dp")

            .put("txRetryPkts2g", "t2g.txrp")
            .put("rxRetryPkts2g", "t2g.rxrp")
            .put("retryPkts2g", "t2g.rp")

            .put("txErrPkts2g", "t2g.txep")
            .put("rxErrPkts2g", "t2g.rxep")

            .put("chanUtil5g", "chu5g")
            .put("tx5g", "t5g.tx")
            .put("rx5g", "t5g.rx")
            .put("txPkts5g", "t5g.txp")
            .put("rxPkts5g", "t5g.rxp")
            .put("txDropPkts5g", "t5g.txdp")
            .put("rxDropPkts5g", "t5g.rxdp")
            .put("dropPkts5g", "t5g.dp")

            .put("txRetryPkts5g", "t5g.txrp")
            .put("rxRetryPkts5g", "t5g.rxrp")
            .put("retryPkts5g", "t5g.rp")

            .put("txErrPkts5g", "t5g.txep")
            .put("rxErrPkts5g", "t5g.rxep")
            .build();

    /**
     * AP hourly table: the same entries as the five-minute table minus the two channel-utilisation
     * names, so asking for chanUtil2g here adds no key.
     */
    private static final Map<String, String> apHourlyAttrKeys = ImmutableMap.<String, String>builder()
            .put("clients", "cl")
            .put("clients2g", "cl2g")
            .put("clients5g", "cl5g")
            .put("mem", "mem")
            .put("cpu", "cpu")

            .put("tx2g", "t2g.tx")
            .put("rx2g", "t2g.rx")
            .put("txPkts2g", "t2g.txp")
            .put("rxPkts2g", "t2g.rxp")
            .put("txDropPkts2g", "t2g.txdp")
            .put("rxDropPkts2g", "t2g.rxdp")
            .put("dropPkts2g", "t2g.dp")

            .put("txRetryPkts2g", "t2g.txrp")
            .put("rxRetryPkts2g", "t2g.rxrp")
            .put("retryPkts2g", "t2g.rp")

            .put("txErrPkts2g", "t2g.txep")
            .put("rxErrPkts2g", "t2g.rxep")

            .put("tx5g", "t5g.tx")
            .put("rx5g", "t5g.rx")
            .put("txPkts5g", "t5g.txp")
            .put("rxPkts5g", "t5g.rxp")
            .put("txDropPkts5g", "t5g.txdp")
            .put("rxDropPkts5g", "t5g.rxdp")
            .put("dropPkts5g", "t5g.dp")

            .put("txRetryPkts5g", "t5g.txrp")
            .put("rxRetryPkts5g", "t5g.rxrp")
            .put("retryPkts5g", "t5g.rp")

            .put("txErrPkts5g", "t5g.txep")
            .put("rxErrPkts5g", "t5g.rxep")
            .build();

    /**
     * Same map instance as the hourly table, so any edit to apHourlyAttrKeys changes daily AP
     * queries too; give daily its own builder if the two must differ.
     */
    private static final Map<String, String> apDailyAttrKeys = apHourlyAttrKeys;

    /**
     * Gateway table, shared by all three gateway granularities; the port counters live under keys
     * with the ports. prefix, which is why gateway queries also fetch portAttrKey.
     */
    private static final Map<String, String> osgAttrKeys = ImmutableMap.<String, String>builder()
            .put("clients", "cl")
            .put("mem", "mem")
            .put("cpu", "cpu")
            .put("tx", "ports.tx")
            .put("rx", "ports.rx")
            .put("txPkts", "ports.txp")
            .put("rxPkts", "ports.rxp")
            .build();

    /**
     * Switch table, shared by all three switch granularities; compared with the gateway table it
     * adds the rate, broadcast and multicast port counters.
     */
    private static final Map<String, String> oswAttrKeys = ImmutableMap.<String, String>builder()
            .put("clients", "cl")
            .put("mem", "mem")
            .put("cpu", "cpu")
            .put("tx", "ports.tx")
            .put("rx", "ports.rx")
            .put("txRate", "ports.txr")
            .put("rxRate", "ports.rxr")
            .put("txPkts", "ports.txp")
            .put("rxPkts", "ports.rxp")
            .put("txBroadPkts", "ports.txbp")
            .put("rxBroadPkts", "ports.rxbp")
            .put("txMultiPkts", "ports.txmp")
            .put("rxMultiPkts", "ports.rxmp")
            .build();

    // Always queried for switches and gateways so per-port stats can be matched to the requested ports
    private static final String portAttrKey = "ports.port";

    /**
     * Each repository is injected lazily, so Spring resolves the real bean on first use rather
     * than at construction; a wiring problem for one repository surfaces only when a query for
     * that device type and granularity runs.
     */
    @Autowired
    @Lazy
    private OsgStat5MinRepository osgStat5MinRepository;

    @Autowired
    @Lazy
    private OsgStatHourlyRepository osgStatHourlyRepository;

    @Autowired
    @Lazy
    private OsgStatDailyRepository osgStatDailyRepository;

    @Autowired
    @Lazy
    private ApStat5MinRepository apStat5MinRepository;

    @Autowired
    @Lazy
    private ApStatHourlyRepository apStatHourlyRepository;

    @Autowired
    @Lazy
    private ApStatDailyRepository apStatDailyRepository;

    @Autowired
    @Lazy
    private OswStat5MinRepository oswStat5MinRepository;

    @Autowired
    @Lazy
    private OswStatHourlyRepository oswStatHourlyRepository;

    @Autowired
    @Lazy
    private OswStatDailyRepository oswStatDailyRepository;

    /**
     * Not autowired: stays null until setSwitchService is called, and querySwitchStat dereferences
     * it without a check.
     */
    private SwitchService switchService;

    /**
     * Likewise set only through setSpeedTestService; querySpeedTestStat needs it non-null.
     */
    private SpeedTestService speedTestService;

    /**
     * Resolves the type string to DeviceTypeEnum and routes to the AP, switch or gateway
     * five-minute query; the hourly and daily entry points follow the same steps for their own
     * granularity.
     */
    @Override
    public OperationResponse queryFiveMinStats(String siteId, String deviceMac, String deviceType, StatisticQueryVO query) {
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.fromType(deviceType);
        // A type string that fromType cannot resolve is reported as a parameter error rather than
        // thrown, so callers always get an OperationResponse.
        if (deviceTypeEnum == null) {
            logger.warn("Invalid deviceType {}", deviceType);
            return OperationResponse.PARAM_ERROR;
        }
        switch (deviceTypeEnum) {
            case AP:
                return queryApFiveMinStats(siteId, deviceMac, query);
            case SWITCH:
                return queryOswFiveMinStats(siteId, deviceMac, query);
            case GATEWAY:
                return queryOsgFiveMinStats(siteId, deviceMac, query);
            // Reached by any enum value other than AP, SWITCH or GATEWAY; such types resolve but
            // have no statistics tables here, and the error log tells them apart from an unknown
            // string.
            default:
                logger.error("un support device type {}", deviceTypeEnum);
                return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Same validation and routing as queryFiveMinStats, sending each device type to its hourly
     * query.
     */
    @Override
    public OperationResponse queryHourlyStats(String siteId, String deviceMac, String deviceType, StatisticQueryVO query) {
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.fromType(deviceType);
        if (deviceTypeEnum == null) {
            logger.warn("Invalid deviceType {}", deviceType);
            return OperationResponse.PARAM_ERROR;
        }
        switch (deviceTypeEnum) {
            case AP:
                return queryApHourlyStats(siteId, deviceMac, query);
            case SWITCH:
                return queryOswHourlyStats(siteId, deviceMac, query);
            case GATEWAY:
                return queryOsgHourlyStats(siteId, deviceMac, query);
            default:
                logger.error("un support device type {}", deviceTypeEnum);
                return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Same validation and routing as queryFiveMinStats, sending each device type to its daily
     * query.
     */
    @Override
    public OperationResponse queryDailyStats(String siteId, String deviceMac, String deviceType, StatisticQueryVO query) {
        DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.fromType(deviceType);
        if (deviceTypeEnum == null) {
            logger.warn("Invalid deviceType {}", deviceType);
            return OperationResponse.PARAM_ERROR;
        }
        switch (deviceTypeEnum) {
            case AP:
                return queryApDailyStats(siteId, deviceMac, query);
            case SWITCH:
                return queryOswDailyStats(siteId, deviceMac, query);
            case GATEWAY:
                return queryOsgDailyStats(siteId, deviceMac, query);
            default:
                logger.error("un support device type {}", deviceTypeEnum);
                return OperationResponse.PARAM_ERROR;
        }
    }

    /**
     * Delegates unchanged; the response comes entirely from SwitchService.
     */
    @Override
    public OperationResponse querySwitchStat(String siteId, String deviceMac) {
        return switchService.getSwitchStatInfo(siteId, deviceMac);
    }

    /**
     * Delegates unchanged; the speed-test query object is passed straight to SpeedTestService.
     */
    @Override
    public OperationResponse querySpeedTestStat(String siteId, SpeedTestStatQueryVO query) {
        return speedTestService.queryStatistics(siteId, query);
    }

    /**
     * AP five-minute query: validate attributes, fetch only the mapped keys within the start and
     * end of the query, then return one ApStatVO per distinct timestamp in ascending order.
     */
    private OperationResponse queryApFiveMinStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), ap5MinAttrKeys);
        // Empty means either no attrs were sent or none matched the five-minute table, e.g. attrs
        // ["foo"] gives an empty set and a parameter error.
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }

        // The repository takes the device MAC before the site id, the reverse of this method's
        // parameter order; keep that order when editing any of these calls.
        List<ApStat5MinDO> records = apStat5MinRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, ApStat5MinDO.class);
        if (CollectionUtils.isEmpty(records)) {
            // No records in range is a success with an empty list, not an error.
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        // The TreeMap sorts by record time, so the result is ascending whatever order the
        // repository returns; records sharing a time collapse to the last one seen, e.g. times
        // 300, 0, 300 give two entries, 0 then the second 300.
        Map<Long, ApStatVO> timeMap = new TreeMap<>();
        for (ApStat5MinDO record : records) {
            timeMap.put(record.getTime(), ApStatVO.fromApStat5MinDO(record));
        }

        // Copies the map values into a list so the response holds a plain time-ordered list.
        List<ApStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * AP hourly query; identical flow to the five-minute one but validated against the hourly
     * table and converted with fromApStatHourlyDO.
     */
    private OperationResponse queryApHourlyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), apHourlyAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }

        List<ApStatHourlyDO> records = apStatHourlyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, ApStatHourlyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        Map<Long, ApStatVO> timeMap = new TreeMap<>();
        for (ApStatHourlyDO record : records) {
            timeMap.put(record.getTime(), ApStatVO.fromApStatHourlyDO(record));
        }

        List<ApStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * AP daily query, using the table shared with hourly and the daily repository and converter.
     */
    private OperationResponse queryApDailyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), apDailyAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }

        List<ApStatDailyDO> records = apStatDailyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, ApStatDailyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        Map<Long, ApStatVO> timeMap = new TreeMap<>();
        for (ApStatDailyDO record : records) {
            timeMap.put(record.getTime(), ApStatVO.fromApStatDailyDO(record));
        }

        List<ApStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Switch five-minute query; unlike AP it also fetches the port key and passes the requested
     * ports into each converted record.
     */
    private OperationResponse queryOswFiveMinStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), oswAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        // Must stay after the empty check: when no attrs were sent mapAttrKeys returns an
        // immutable empty set, and adding the port key first would also let a request with only
        // unknown names pass validation.
        attrKeys.add(portAttrKey);

        List<OswStat5MinDO> records = oswStat5MinRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OswStat5MinDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        // Passed as is to every conversion; no filtering of ports happens in this class.
        List<Integer> ports = query.getPorts();
        Map<Long, OswStatVO> timeMap = new TreeMap<>();
        for (OswStat5MinDO record : records) {
            timeMap.put(record.getTime(), OswStatVO.fromOswStat5MinDO(record, ports));
        }

        List<OswStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Switch hourly query, same steps as the five-minute one against the hourly repository and
     * converter.
     */
    private OperationResponse queryOswHourlyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), oswAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        attrKeys.add(portAttrKey);

        List<OswStatHourlyDO> records = oswStatHourlyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OswStatHourlyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<Integer> ports = query.getPorts();
        Map<Long, OswStatVO> timeMap = new TreeMap<>();
        for (OswStatHourlyDO record : records) {
            timeMap.put(record.getTime(), OswStatVO.fromOswStatHourlyDO(record, ports));
        }

        List<OswStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Switch daily query, same steps against the daily repository and converter.
     */
    private OperationResponse queryOswDailyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), oswAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        attrKeys.add(portAttrKey);

        List<OswStatDailyDO> records = oswStatDailyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OswStatDailyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<Integer> ports = query.getPorts();
        Map<Long, OswStatVO> timeMap = new TreeMap<>();
        for (OswStatDailyDO record : records) {
            timeMap.put(record.getTime(), OswStatVO.fromOswStatDailyDO(record, ports));
        }

        List<OswStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Gateway five-minute query: same shape as the switch queries but with the gateway table,
     * repository and OsgStatVO converter.
     */
    private OperationResponse queryOsgFiveMinStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), osgAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        attrKeys.add(portAttrKey);

        List<OsgStat5MinDO> records = osgStat5MinRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OsgStat5MinDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<Integer> ports = query.getPorts();
        Map<Long, OsgStatVO> timeMap = new TreeMap<>();
        for (OsgStat5MinDO record : records) {
            timeMap.put(record.getTime(), OsgStatVO.fromOsgStat5MinDO(record, ports));
        }

        List<OsgStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Gateway hourly query, same steps with the hourly repository and converter.
     */
    private OperationResponse queryOsgHourlyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), osgAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        attrKeys.add(portAttrKey);

        List<OsgStatHourlyDO> records = osgStatHourlyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OsgStatHourlyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<Integer> ports = query.getPorts();
        Map<Long, OsgStatVO> timeMap = new TreeMap<>();
        for (OsgStatHourlyDO record : records) {
            timeMap.put(record.getTime(), OsgStatVO.fromOsgStatHourlyDO(record, ports));
        }

        List<OsgStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Gateway daily query, same steps with the daily repository and converter.
     */
    private OperationResponse queryOsgDailyStats(String siteId, String deviceMac, StatisticQueryVO query) {
        Set<String> attrKeys = mapAttrKeys(query.getAttrs(), osgAttrKeys);
        if (CollectionUtils.isEmpty(attrKeys)) {
            logger.warn("Failed to find valid attr in request {}", query.getAttrs());
            return OperationResponse.PARAM_ERROR;
        }
        attrKeys.add(portAttrKey);

        List<OsgStatDailyDO> records = osgStatDailyRepository.listStatList(deviceMac, siteId, query.getStart(), query.getEnd(), attrKeys, OsgStatDailyDO.class);
        if (CollectionUtils.isEmpty(records)) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }

        List<Integer> ports = query.getPorts();
        Map<Long, OsgStatVO> timeMap = new TreeMap<>();
        for (OsgStatDailyDO record : records) {
            timeMap.put(record.getTime(), OsgStatVO.fromOsgStatDailyDO(record, ports));
        }

        List<OsgStatVO> result = new ArrayList<>(timeMap.values());
        return new OperationResponse(ErrorCode.OK, result);
    }

    /**
     * Translates request attribute names into storage keys using the given table; names with no
     * non-empty key are skipped, and repeats collapse because the result is a set, e.g. ["cpu",
     * "foo", "cpu"] yields {"cpu"}.
     */
    private Set<String> mapAttrKeys(List<String> attrs, Map<String, String> attrKeys) {
        if (CollectionUtils.isEmpty(attrs)) {
            logger.warn("Missing attr in request");
            // Immutable set; callers check for emptiness and return before trying to add to it.
            return Collections.emptySet();
        }

        // A fresh mutable set per call, so callers may add the port key without touching shared
        // state.
        Set<String> mappedAttrs = new HashSet<>(16);
        for (String attr : attrs) {
            String key = attrKeys.get(attr);
            // Skips names absent from the table, so an unsupported attribute is ignored rather
            // than rejected unless all of them are.
            if (!StringUtil.isEmpty(key)) {
                mappedAttrs.add(key);
            }
        }
        return mappedAttrs;
    }

    /**
     * The only way the switch service is set; must be called before querySwitchStat is used.
     */
    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    /**
     * The only way the speed-test service is set; must be called before querySpeedTestStat is
     * used.
     */
    public void setSpeedTestService(SpeedTestService speedTestService) {
        this.speedTestService = speedTestService;
    }
}
