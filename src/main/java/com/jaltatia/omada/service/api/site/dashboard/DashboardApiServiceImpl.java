/*
 * Serves the site dashboard API by asking device, client, statistic and log services for data and
 * reshaping it into view objects, which it wraps in an OperationResponse with ErrorCode.OK. Tab
 * endpoints pass straight through to DashboardService and return its response unchanged. Most
 * metric endpoints follow one pattern: a time range that fails TimeUtil.isValidRange is replaced
 * by the last 24 hours in epoch seconds. Several then map that window to a StatPeriod and reject
 * the request when none fits. Distribution and failure endpoints keep a fixed number of leading
 * entries and fold the rest into an "others" entry. Every collaborator is a plain field set
 * through the setters at the end of the class.
 */
package com.jaltatia.omada.service.api.site.dashboard;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.BatchTabVO;
import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.DashboardApiService;
import com.jaltatia.omada.apigateway.api.service.monitor.dashboard.TabQueryVO;
import com.jaltatia.omada.apigateway.api.service.monitor.log.LogApiService;
import com.jaltatia.omada.cloud.platform.CloudUserService;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.constant.stat.StatPeriod;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.common.error.ErrorCode;
import com.jaltatia.omada.common.grid.GridVO;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.TimeUtil;
import com.jaltatia.omada.common.util.BeanUtil;
import com.jaltatia.omada.device.monitor.client.ClientMtrService;
import com.jaltatia.omada.device.monitor.client.bo.ClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientInfoDTO;
import com.jaltatia.omada.device.monitor.client.bo.ClientStatisticsDTO;
import com.jaltatia.omada.device.monitor.client.bo.EapClientDistributionDTO;
import com.jaltatia.omada.device.monitor.client.bo.SwitchClientDistributionDTO;
import com.jaltatia.omada.domain.entity.data.statistic.AssociationTimeStatPO;
import com.jaltatia.omada.domain.entity.data.statistic.BaseClientStatDO;
import com.jaltatia.omada.manager.repository.statistics.ClientStatRepoService;
import com.jaltatia.omada.service.client.ClientService;
import com.jaltatia.omada.service.device.DeviceService;
import com.jaltatia.omada.service.device.eap.ApService;
import com.jaltatia.omada.service.device.eap.bo.APAssociationFailuresBO;
import com.jaltatia.omada.service.device.eap.bo.ApStatDTO;
import com.jaltatia.omada.service.device.osg.OsgService;
import com.jaltatia.omada.service.device.osg.bo.GatewayStatDTO;
import com.jaltatia.omada.service.device.osw.SwitchService;
import com.jaltatia.omada.service.device.osw.bo.SwitchStatisticsDTO;
import com.jaltatia.omada.service.log.OmadaLogService;
import com.jaltatia.omada.service.site.SiteService;
import com.jaltatia.omada.service.site.bo.SiteStatisticsDTO;
import com.jaltatia.omada.service.site.dashboard.service.DashboardService;
import com.jaltatia.omada.service.site.dashboard.vo.client.ActiveClientVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ApFailureGroupVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ApFailureVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.AssociateFailuresVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientActivitiesVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientAssociationActivitiesVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientAssociationTimeDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientUptimeVO;
import com.jaltatia.omada.service.site.dashboard.vo.client.ClientsRssiDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.AlertVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardAlertVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardRetryDropRateVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceClientVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceCpuUsageVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DeviceMemoryUsageVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.EapClientVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.EapDistributionVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.OverviewVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.SnapshotVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.SwitchDistributionVO;
import com.jaltatia.omada.service.site.vpn.service.VpnService;
import com.jaltatia.omada.service.statistic.StatisticService;
import com.jaltatia.omada.service.statistic.util.StatUnits;
import com.jaltatia.omada.service.statistic.dashboard.StatisticTimeUtils;
import com.jaltatia.omada.service.user.UserService;
import com.jaltatia.omada.service.vo.OmadaLogVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Holds no per-request state. Each endpoint works only on local variables and the injected
 * services, so the only shared state is the set of collaborator references written by the setters.
 */
@KeepClassNameAndSetter
public class DashboardApiServiceImpl implements DashboardApiService {

    /**
     * Used only to log at debug level when a time window cannot be mapped to a StatPeriod, just
     * before PARAM_ERROR is returned.
     */
    private static final Logger logger = LoggerFactory.getLogger(DashboardApiServiceImpl.class);

    /**
     * Like the other collaborator fields, this is assigned only through its setter and is never
     * null-checked. An endpoint whose service was never set fails with a NullPointerException on
     * first use.
     */
    private ClientService clientService;

    private ClientMtrService clientMtrService;

    private DashboardService dashboardService;

    private SwitchService switchService;

    private SiteService siteService;

    private OmadaLogService omadaLogService;

    private LogApiService logApiService;

    private DeviceService deviceService;

    private ClientStatRepoService clientStatRepoService;

    private ApService apService;

    private OsgService osgService;

    private UserService userService;

    private StatisticService statisticService;

    private CloudUserService cloudUserService;
    /**
     * Read only by getVpnTunnelStats, which returns this service's response as is.
     */
    private VpnService vpnService;

    /**
     * Length of the fallback window. When a caller's range is invalid, endTime becomes the current
     * epoch second and startTime becomes endTime minus this value; for example, an end of
     * 1,700,000 gives a start of 1,613,600.
     */
    private static final long SECONDS_PER_DAY = 86400L;

    @Override
    public OperationResponse queryTabs(String siteId) {
        // Passes the result of listTabsWithoutOverall for the site through unchanged.
        return dashboardService.listTabsWithoutOverall(siteId);
    }

    /**
     * Unlike queryTabs, this asks for the full tab list through listTabs. The service's response,
     * including any error code, is returned untouched.
     */
    @Override
    public OperationResponse queryAllTabs(String siteId) {
        return dashboardService.listTabs(siteId);
    }

    @Override
    public OperationResponse addTab(String siteId, TabQueryVO vo) {
        return dashboardService.addTab(siteId, vo);
    }

    @Override
    public OperationResponse removeTab(String siteId, String tabId) {
        return dashboardService.removeTab(siteId, tabId);
    }

    @Override
    public OperationResponse updateTab(String siteId, String tabId, TabQueryVO vo) {
        return dashboardService.updateTab(siteId, tabId, vo);
    }

    /**
     * A null or empty tab list is rejected with PARAM_ERROR before DashboardService is reached, so
     * the service never receives an empty reorder request.
     */
    @Override
    public OperationResponse sortTabs(String siteId, @VO BatchTabVO vo) {
        if (CollectionUtils.isEmpty(vo.getTabs())) {
            return OperationResponse.PARAM_ERROR;
        }
        return dashboardService.sortTabs(siteId, vo.getTabs());
    }

    /**
     * Builds one OverviewVO from four sources queried in sequence: switch statistics, site client
     * statistics, gateway stats and details, and AP stats. Only the gateway details map is
     * null-checked; the other DTOs are dereferenced directly.
     */
    @Override
    public OperationResponse getOverview(String siteId) {
        OverviewVO vo = new OverviewVO();

        // 交换机信息
        SwitchStatisticsDTO dto = switchService.getSwitchStatistics(siteId);
        vo.setTotalSwitchNum(dto.getTotalNum());
        vo.setConnectedSwitchNum(dto.getConnectedNum());
        vo.setDisconnectedSwitchNum(dto.getDisconnectedNum());
        vo.setTotalPorts(dto.getTotalPorts());
        vo.setAvailablePorts(dto.getAvailablePorts());
        // Power consumption is the only switch figure passed through StatUnits.roundTwoDecimals
        // before it is stored.
        vo.setPowerConsumption(StatUnits.roundTwoDecimals(dto.getTotalPowerConsumption()));

        // 客户端信息
        ClientStatisticsDTO clientStats = clientMtrService.getSiteClientStatistics(siteId);
        vo.setTotalClientNum(clientStats.getTotal());
        vo.setWiredClientNum(clientStats.getWired());
        vo.setWirelessClientNum(clientStats.getWireless());
        vo.setGuestNum(clientStats.getNumGuest());

        // 网关信息
        GatewayStatDTO gatewayStat = osgService.getGatewayStat(siteId);
        vo.setTotalGatewayNum(gatewayStat.getTotalNum());
        vo.setConnectedGatewayNum(gatewayStat.getConnectedNum());
        vo.setDisconnectedGatewayNum(gatewayStat.getDisconnectedNum());

        // 网关网络容量与利用率
        Map map = osgService.getGatewayDetails(siteId);
        // A null details map leaves netCapacity and netUtilization unset on the VO. When the map
        // is present, each value is read by key and cast to Integer or Double respectively.
        if (map != null) {
            vo.setNetCapacity((Integer) map.get("netCapacity"));
            vo.setNetUtilization((Double) map.get("netUtilization"));
        }

        // AP 信息
        ApStatDTO apStat = apService.getApStat(siteId);
        vo.setTotalApNum(apStat.getTotalNum());
        vo.setConnectedApNum(apStat.getConnectedNum());
        vo.setIsolatedApNum(apStat.getIsolatedNum());
        vo.setDisconnectedApNum(apStat.getDisconnectedNum());

        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Gathers controller-wide figures that are not tied to any site: sites and countries, admin
     * users, cloud access status, the log count used as the alert number, and devices. The long
     * counts are narrowed to int by cast.
     */
    @Override
    public OperationResponse getSnapshot() {
        SnapshotVO vo = new SnapshotVO();

        // 站点数量
        SiteStatisticsDTO dto = siteService.getSiteStatistics();
        vo.setSiteNum(dto.getSiteNum());
        vo.setCountryNum(dto.getCountryNum());

        //管理员数量
        vo.setAdminNum((int) userService.countUsers());

        //云访问状态
        vo.setCloudAccessStatus(cloudUserService.getCloudAccessStatus());

        //告警数量
        vo.setAlertNum((int) omadaLogService.count());

        // 设备数量
        vo.setDeviceNum((int) deviceService.countDevices());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Fetches the newest page of unarchived alerts through LogApiService and maps each log row to
     * a smaller AlertVO.
     */
    @Override
    public OperationResponse getAlerts(String siteId) {
        // 查询请求数据
        QueryDataVO vo = new QueryDataVO();
        // Page 1 of size 5, sorted by time descending, yields the five most recent alerts, and the
        // filter keeps only entries whose archived flag is false. The singleton maps are copied
        // into LinkedHashMaps so the query holds ordered, mutable maps.
        vo.setCurrentPage(1);
        vo.setCurrentPageSize(5);
        vo.setSearchKey(null);
        vo.setSorts(new LinkedHashMap<>(Collections.singletonMap("time", "desc")));
        vo.setFilters(new LinkedHashMap<>(Collections.singletonMap("archived", false)));

        // 请求数据
        OperationResponse response = logApiService.listAlert(siteId, vo);
        // The result is taken to be a GridVO of OmadaLogVO. It is cast without a type check and
        // dereferenced without a null check.
        GridVO<OmadaLogVO> gridVO = (GridVO<OmadaLogVO>) response.getResult();

        // 封装数据
        DashboardAlertVO alertVO = new DashboardAlertVO();
        // count carries totalRows, the number of matching alerts overall, while alerts holds at
        // most this page's five rows. count can therefore exceed the list size, for example 12
        // against 5.
        alertVO.setCount((int) gridVO.getTotalRows());
        alertVO.setAlerts(gridVO.getData().stream().map(data -> {
            AlertVO alert = new AlertVO();
            alert.setId(data.getId());
            alert.setTime(data.getTime());
            alert.setContent(data.getContent());
            alert.setClientNames(data.getClientNames());
            alert.setDeviceNames(data.getDeviceNames());
            return alert;
        }).collect(Collectors.toList()));
        return new OperationResponse(ErrorCode.OK, alertVO);
    }

    @Override
    public OperationResponse getChannels(String siteId) {
        return new OperationResponse(ErrorCode.OK, apService.getChannelStats(siteId));
    }

    /**
     * After the 24-hour fallback, passes the window and a limit of 15 to getTopActiveDevices.
     * getActiveSwitches below has the same shape but calls getActiveDevicesRanking.
     */
    @Override
    public OperationResponse getActiveAps(String siteId, Long startTime, Long endTime) {
        // When the range is invalid, both bounds are replaced, so a valid start paired with a bad
        // end is not kept.
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getTopActiveDevices(siteId, startTime, endTime, 15));
    }

    @Override
    public OperationResponse getActiveSwitches(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getActiveDevicesRanking(siteId, startTime, endTime, 15));
    }

    /**
     * Returns a raw map with four keys: clients (the wireless count), connectedApNum,
     * channelUtilization and totalTraffic. Only the traffic total is computed from the time
     * window; the other three calls take no time arguments.
     */
    @Override
    public OperationResponse getWifiSummary(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        Map map = new HashMap(4);
        // 获取 AP 统计信息
        ApStatDTO dto = apService.getApStat(siteId);
        // 获取无线客户端数量
        map.put("clients", clientMtrService.getSiteClientStatistics(siteId).getWireless());
        // 获取已连接 AP 数量
        map.put("connectedApNum", dto.getConnectedNum());
        // 信道占用率
        map.put("channelUtilization", apService.getChannelUtilization(siteId));
        // 总流量
        map.put("totalTraffic", statisticService.getApTrafficTotal(siteId, startTime, endTime));
        return new OperationResponse(ErrorCode.OK, map);
    }

    /**
     * Builds a raw map with connectedSwitchNum, clients, an optional portUtilization and
     * totalTraffic. Only totalTraffic uses the time window.
     */
    @Override
    public OperationResponse getSwitchingSummary(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        Map map = new HashMap(4);
        // Switch 统计信息
        SwitchStatisticsDTO dto = switchService.getSwitchStatistics(siteId);
        // 在线 Switch 数量
        map.put("connectedSwitchNum", dto.getConnectedNum());
        // 有线客户端数量（不含网关下的客户端）
        ClientStatisticsDTO gatewayClientStats = clientMtrService.getClientStatistics(siteId, osgService.getGatewayMac(siteId), DeviceTypeEnum.GATEWAY);
        map.put("clients", clientMtrService.getSiteClientStatistics(siteId).getWired() - gatewayClientStats.getWired());
        // 端口占有率
        if (dto.getTotalPorts() != 0) {
            map.put("portUtilization", Double.valueOf(100 * StatUnits.roundTwoDecimals(1 - (double) dto.getAvailablePorts() / dto.getTotalPorts())).intValue());
        }
        // 总流量
        map.put("totalTraffic", statisticService.getSwitchTrafficTotal(siteId, startTime, endTime));
        return new OperationResponse(ErrorCode.OK, map);
    }

    @Override
    public OperationResponse getTrafficDistribution(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getTrafficDistribution(siteId, startTime, endTime, 5));
    }

    @Override
    public OperationResponse getTrafficActivities(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getTrafficActivities(siteId, startTime, endTime));
    }

    /**
     * A null timestamp, or one greater than the current clock reading in milliseconds, is replaced
     * by that reading. An earlier timestamp is passed on unchanged, with no lower bound.
     */
    @Override
    public OperationResponse getTrafficActivitiesByTime(String siteId, Long timestamp) {
        long currentTime = System.currentTimeMillis();
        if (timestamp == null || timestamp > currentTime) {
            timestamp = currentTime;
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getRecentTrafficActivities(siteId, timestamp));
    }

    /**
     * Returns an OK response with no result when the site has no connected device, so callers must
     * accept an empty payload. Otherwise, one ClientDistributionDTO feeds both the EAP and the
     * switch breakdowns.
     */
    @Override
    public OperationResponse getClientDistribution(String siteId) {
        if (!deviceService.hasConnectedDevice(siteId)) {
            return new OperationResponse(ErrorCode.OK);
        }
        DashboardDistributionVO vo = new DashboardDistributionVO();
        ClientDistributionDTO dto = clientService.getClientDistribution(siteId);
        // EAP 分布数据
        EapDistributionVO eapVO = buildEapDistribution(dto);
        vo.setEapDistribution(eapVO);
        // Switch 分布数据
        SwitchDistributionVO switchVO = buildSwitchDistribution(dto);
        vo.setSwitchDistribution(switchVO);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Keeps the first three switch entries, in list order, as named slices and sums the rest into
     * an unnamed others slice. Each share is a fraction of the site's switch client total and is 0
     * when that total is 0. For example, counts 10, 5, 3 and 2 with a total of 20 give 0.5, 0.25
     * and 0.15, plus others 2 at 0.1.
     */
    private SwitchDistributionVO buildSwitchDistribution(ClientDistributionDTO dto) {
        SwitchDistributionVO vo = new SwitchDistributionVO();
        vo.setSwitches(new ArrayList<>(3));
        // The switch totals are set only inside this branch. With no switch entries, the VO
        // carries an empty list and unset totals, whereas the EAP builder always sets its totals.
        if (!CollectionUtils.isEmpty(dto.getSwitchClientDistributions())) {
            // 展示前 3 个 Switch 的数据
            int i = 0;
            while (i < 3 && i < dto.getSwitchClientDistributions().size()) {
                SwitchClientDistributionDTO dto1 = dto.getSwitchClientDistributions().get(i);
                DeviceClientVO vo1 = new DeviceClientVO();
                vo1.setName(dto1.getName());
                vo1.setTotalClients(dto1.getClientNum());
                // The share divides by getTotalSwitchClientNum rather than by the sum of the
                // listed counts, so the shares add to 1 only when the two agree.
                vo1.setTotalDistribution((dto.getTotalSwitchClientNum() != 0) ? ((double) dto1.getClientNum() / dto.getTotalSwitchClientNum()) : 0);
                vo.getSwitches().add(vo1);
                i++;
            }
            // 超过 3 个按照 others 方式展示
            if (dto.getSwitchClientDistributions().size() > 3) {
                DeviceClientVO vo1 = new DeviceClientVO();
                int totalClients = 0;
                i = 3;
                while (i < dto.getSwitchClientDistributions().size()) {
                    totalClients += dto.getSwitchClientDistributions().get(i).getClientNum();
                    i++;
                }
                vo1.setName(null);
                vo1.setTotalClients(totalClients);
                vo1.setTotalDistribution((dto.getTotalSwitchClientNum() != 0) ? ((double) totalClients / dto.getTotalSwitchClientNum()) : 0);
                vo.setOthers(vo1);
            }
            vo.setTotalSwitchClients(dto.getTotalSwitchClientNum());
            // This is the switch share of all site clients; for example, 20 switch clients out of
            // 50 gives 0.4.
            vo.setTotalSwitchDistribution((dto.getTotalClientNum() != 0) ? ((double) dto.getTotalSwitchClientNum() / dto.getTotalClientNum()) : 0);
        }
        return vo;
    }

    /**
     * Uses the same top-three-plus-others layout as the switch builder, but each slice also splits
     * its clients into 2.4G and 5G counts and shares.
     */
    private EapDistributionVO buildEapDistribution(ClientDistributionDTO dto) {
        EapDistributionVO vo = new EapDistributionVO();
        vo.setEaps(new ArrayList<>(3));
        if (!CollectionUtils.isEmpty(dto.getEapClientDistributions())) {
            // 展示前 3 个 EAP 的数据
            int i = 0;
            while (i < 3 && i < dto.getEapClientDistributions().size()) {
                EapClientVO vo1 = new EapClientVO();
                EapClientDistributionDTO dto1 = dto.getEapClientDistributions().get(i);
                // The band shares divide by that AP's own clientNum, and they are 0 when it is 0.
                // For example, 6 clients on 2.4G and 4 on 5G with clientNum 10 give 0.6 and 0.4.
                // The slice's totalDistribution instead divides by the site's EAP client total.
                vo1.setName(dto1.getName());
                // 2.4G 设备数
                vo1.setClients2g(dto1.getNum2g());
                // 2.4G 设备占比
                vo1.setDistribution2g((dto1.getClientNum() != 0) ? ((double) dto1.getNum2g() / dto1.getClientNum()) : 0);
                // 5G 设备数
                vo1.setClients5g(dto1.getNum5g());
                // 5G 设备占比
                vo1.setDistribution5g((dto1.getClientNum() != 0) ? ((double) dto1.getNum5g() / dto1.getClientNum()) : 0);
                // 总设备数
                vo1.setTotalClients(dto1.getClientNum());
                // 总设备数占比
                vo1.setTotalDistribution((dto.getTotalEapClientNum() != 0) ? ((double) dto1.getClientNum() / dto.getTotalEapClientNum()) : 0);
                vo.getEaps().add(vo1);
                i++;
            }
            // 超过 3 个按照 others 方式展示
            if (dto.getEapClientDistributions().size() > 3) {
                EapClientVO vo1 = new EapClientVO();
                int clients2g = 0;
                int clients5g = 0;
                i = 3;
                while (i < dto.getEapClientDistributions().size()) {
                    EapClientDistributionDTO dto1 = dto.getEapClientDistributions().get(i);
                    clients2g += dto1.getNum2g();
                    clients5g += dto1.getNum5g();
                    i++;
                }
                // For others, the total is the 2.4G plus 5G sum rather than a sum of clientNum.
                // For example, remaining APs with 3+1 and 2+2 give clients2g 5, clients5g 3 and a
                // total of 8, so the shares are 0.625 and 0.375.
                int totalClients = clients2g + clients5g;
                vo1.setName(null);
                vo1.setClients2g(clients2g);
                vo1.setDistribution2g((totalClients != 0) ? ((double) clients2g / totalClients) : 0);
                vo1.setClients5g(clients5g);
                vo1.setDistribution5g((totalClients != 0) ? ((double) clients5g / totalClients) : 0);
                vo1.setTotalClients(totalClients);
                vo1.setTotalDistribution((dto.getTotalEapClientNum() != 0) ? ((double) totalClients / dto.getTotalEapClientNum()) : 0);
                vo.setOthers(vo1);
            }
        }
        // 合计
        vo.setTotalEapClients(dto.getTotalEapClientNum());
        // The totals are set even when the EAP list is empty, so totalEapClients and its share of
        // all site clients are always present.
        vo.setTotalEapDistribution((dto.getTotalClientNum() != 0) ? ((double) dto.getTotalEapClientNum() / dto.getTotalClientNum()) : 0);
        return vo;
    }

    /**
     * Copies only droppedEaps and retryEaps from the statistic result into a fresh VO, cutting
     * each to its first 15 entries. subList returns a view backed by the list the statistic
     * service returned.
     */
    @Override
    public OperationResponse getRetryDropRate(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        DashboardRetryDropRateVO vo = new DashboardRetryDropRateVO();
        DashboardRetryDropRateVO vo1 = statisticService.getRetryDropRate(siteId, startTime, endTime);
        List droppedEaps = vo1.getDroppedEaps();
        if (!CollectionUtils.isEmpty(droppedEaps) && droppedEaps.size() > 15) {
            droppedEaps = droppedEaps.subList(0, 15);
        }
        List retryEaps = vo1.getRetryEaps();
        if (!CollectionUtils.isEmpty(retryEaps) && retryEaps.size() > 15) {
            retryEaps = retryEaps.subList(0, 15);
        }
        vo.setDroppedEaps(droppedEaps);
        vo.setRetryEaps(retryEaps);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Client order is whatever ClientService.getActiveClients returns; buildActiveClients only
     * reshapes each entry.
     */
    @Override
    public OperationResponse getActiveClients(String siteId) {
        List<ActiveClientVO> list = buildActiveClients(clientService.getActiveClients(siteId));
        return new OperationResponse(ErrorCode.OK, list);
    }

    @Override
    public OperationResponse getClientUptimes(String siteId) {
        List<ClientUptimeVO> list = buildClientUptimes(clientService.getClientUptimes(siteId));
        return new OperationResponse(ErrorCode.OK, list);
    }

    /**
     * totalClients is the wireless count, not clients2g plus clients5g, so the two band counts
     * need not add up to it.
     */
    @Override
    public OperationResponse getClientBandDistribution(String siteId) {
        ClientStatisticsDTO dto = clientMtrService.getSiteClientStatistics(siteId);
        ClientDistributionVO vo = new ClientDistributionVO();
        vo.setClients2g(dto.getNum2g());
        vo.setClients5g(dto.getNum5g());
        vo.setTotalClients(dto.getWireless());
        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse getClientActivities(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        // The StatPeriod resolved from the window selects which stored client stats are read. A
        // window with no matching period returns PARAM_ERROR before any repository call.
        StatPeriod granularity = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        if (granularity == null) {
            logger.debug("Failed to resolve time range from start: {}, end: {}", startTime, endTime);
            return OperationResponse.PARAM_ERROR;
        }
        List<? extends BaseClientStatDO> statList = clientStatRepoService.findClientStats(siteId, granularity, startTime, endTime);
        // Keying by record time sorts the series in ascending order. Records that share a
        // timestamp collapse to the last one read, so the response has at most one point per time.
        TreeMap<Long, ClientActivitiesVO> treeMap = new TreeMap<>();
        statList.forEach(bcsdo -> treeMap.put(bcsdo.getTime(), BeanUtil.convert(bcsdo, ClientActivitiesVO.class)));
        List<ClientActivitiesVO> activitiesVO = new ArrayList<>(treeMap.values());
        return new OperationResponse(ErrorCode.OK, activitiesVO);
    }

    @Override
    public OperationResponse getIspLoad(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        // The granularity check rejects windows with no StatPeriod before the gateway lookup. A
        // site without a gateway MAC then returns OK with an empty list rather than an error.
        StatPeriod granularity = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        if (granularity == null) {
            logger.debug("Failed to resolve time range from start: {}, end: {}", startTime, endTime);
            return OperationResponse.PARAM_ERROR;
        }

        String gatewayMac = osgService.getGatewayMac(siteId);
        if (gatewayMac == null) {
            return new OperationResponse(ErrorCode.OK, Collections.emptyList());
        }
        return new OperationResponse(ErrorCode.OK, statisticService.getIspLoads(siteId, startTime, endTime, gatewayMac));
    }

    @Override
    public OperationResponse getAssociationActivities(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        StatPeriod granularity = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        if (granularity == null) {
            logger.debug("Failed to resolve time range from start: {}, end: {}", startTime, endTime);
            return OperationResponse.PARAM_ERROR;
        }
        // Each stored record becomes one point. Its association-time counts are grouped into four
        // ranges, and points are ordered by time through the TreeMap.
        List<? extends AssociationTimeStatPO> statList = clientStatRepoService.findAssociationTimeStats(siteId, granularity, startTime, endTime);
        TreeMap<Long, ClientAssociationActivitiesVO> treeMap = new TreeMap<>();
        statList.stream().forEach(po -> {
            ClientAssociationActivitiesVO vo = new ClientAssociationActivitiesVO();
            vo.setTime(po.getTime());
            // Index 0 fills lessThan1sNum, indexes 1–2 fill from1To3sNum, indexes 3–11 fill
            // from3To12sNum, and index 12 fills moreThan12sNum, so each list needs at least 13
            // entries. For example, counts 4, 2, 1, then nine 1s, then 3 give 4, 3, 9 and 3.
            int lessThan1sNum = po.getATimes().get(0);
            int from1To3sNum = po.getATimes().get(1) + po.getATimes().get(2);
            int from3To12sNum = 0;
            for (int i = 3; i < 12; i++) {
                from3To12sNum += po.getATimes().get(i);
            }
            int moreThan12sNum = po.getATimes().get(12);
            vo.setLessThan1sNum(lessThan1sNum);
            vo.setFrom1To3sNum(from1To3sNum);
            vo.setFrom3To12sNum(from3To12sNum);
            vo.setMoreThan12sNum(moreThan12sNum);
            treeMap.put(po.getTime(), vo);
        });
        List<ClientAssociationActivitiesVO> activitiesVO = new ArrayList<>(treeMap.values());
        return new OperationResponse(ErrorCode.OK, activitiesVO);
    }

    @Override
    public OperationResponse getAssociationTimeDistribution(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        StatPeriod granularity = StatisticTimeUtils.getTimeRangeType(startTime, endTime);
        if (granularity == null) {
            logger.debug("Failed to resolve time range from start: {}, end: {}", startTime, endTime);
            return OperationResponse.PARAM_ERROR;
        }
        // This reads the same association stats as getAssociationActivities, but the whole list
        // goes to the ClientAssociationTimeDistributionVO constructor, which builds the response
        // body.
        List<? extends AssociationTimeStatPO> statList = clientStatRepoService.findAssociationTimeStats(siteId, granularity, startTime, endTime);

        ClientAssociationTimeDistributionVO vo = new ClientAssociationTimeDistributionVO(statList);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    @Override
    public OperationResponse getVpnTunnelStats(String siteId, Integer vpnType) {
        // Returns VpnService's response unchanged; vpnType is passed through without checks.
        return vpnService.getVpnTunnelStats(siteId, vpnType);
    }

    @Override
    public OperationResponse getAssociateFailures(String siteId, Long startTime, Long endTime) {
        if (!TimeUtil.isValidRange(startTime, endTime)) {
            endTime = System.currentTimeMillis() / 1000L;
            startTime = endTime - SECONDS_PER_DAY;
        }
        // Sums the three failure kinds across all APs for the headline numbers. It then builds
        // four ranked lists, one by total and one per kind, through buildApFailureList, which
        // re-sorts the same failures list on every call.
        AssociateFailuresVO vo = new AssociateFailuresVO();
        int wpaFailTotal = 0;
        int timeoutTotal = 0;
        int blockedTotal = 0;
        List<APAssociationFailuresBO> failures = statisticService.getAssociationFailures(siteId, startTime, endTime);
        for (APAssociationFailuresBO failure : failures) {
            wpaFailTotal += failure.getWpaFail();
            timeoutTotal += failure.getTimeout();
            blockedTotal += failure.getBlock();
        }
        // total is the grand sum. For example, APs with (wpa 2, timeout 1, blocked 0) and (0, 3,
        // 4) give wpaFail 2, timeout 4, blocked 4 and total 10.
        int total = blockedTotal + timeoutTotal + wpaFailTotal;
        ApFailureGroupVO vo1 = new ApFailureGroupVO();
        // The total ranking orders APs by their three-kind sum, highest first, by negating
        // Integer.compare. The paired function supplies that same sum as the displayed failure
        // count.
        List<ApFailureVO> totalList = buildApFailureList(failures, (o1, o2) -> {
            int sum1 = o1.getBlock() + o1.getWpaFail() + o1.getTimeout();
            int sum2 = o2.getBlock() + o2.getWpaFail() + o2.getTimeout();
            return -Integer.compare(sum1, sum2);
        }, apAssociationFailuresBO -> apAssociationFailuresBO.getWpaFail() + apAssociationFailuresBO.getBlock() + apAssociationFailuresBO.getTimeout());
        // Each per-kind list pairs a descending comparator on that kind with the matching getter,
        // so the ranking and the displayed count agree.
        List<ApFailureVO> wpaFailList = buildApFailureList(failures, Comparator.<APAssociationFailuresBO>comparingInt(APAssociationFailuresBO::getWpaFail).reversed(),
                APAssociationFailuresBO::getWpaFail);
        List<ApFailureVO> timeoutList = buildApFailureList(failures, Comparator.<APAssociationFailuresBO>comparingInt(APAssociationFailuresBO::getTimeout).reversed(),
                APAssociationFailuresBO::getTimeout);
        List<ApFailureVO> blockList = buildApFailureList(failures, Comparator.<APAssociationFailuresBO>comparingInt(APAssociationFailuresBO::getBlock).reversed(),
                APAssociationFailuresBO::getBlock);
        vo1.setTotal(totalList);
        vo1.setWpaFail(wpaFailList);
        vo1.setTimeout(timeoutList);
        vo1.setBlocked(blockList);
        vo.setApFailures(vo1);
        vo.setTimeout(timeoutTotal);
        vo.setBlocked(blockedTotal);
        vo.setWpaFail(wpaFailTotal);
        vo.setTotal(total);
        return new OperationResponse(ErrorCode.OK, vo);
    }

    /**
     * Sorts failures in place with the given comparator, which changes the caller's list order. It
     * then emits up to the first five entries as named items and folds every entry from index 5
     * onward into one others entry.
     */
    private List<ApFailureVO> buildApFailureList(List<APAssociationFailuresBO> failures, Comparator<APAssociationFailuresBO> comparator,
                                                 Function<APAssociationFailuresBO, Integer> getFailures) {
        List<ApFailureVO> vos = new ArrayList<>();
        failures.sort(comparator);
        int i = 0;
        while (i < failures.size() && i < 5) {
            APAssociationFailuresBO failure = failures.get(i);
            ApFailureVO vo = new ApFailureVO();
            int currentTotalFailures = getFailures.apply(failure);
            vo.setName(failure.getName());
            vo.setMac(failure.getMac());
            vo.setFailures(currentTotalFailures);
            // Entries with zero failures among the first five are dropped but still use one of the
            // five places. Fewer than five named entries can therefore appear, while others still
            // starts at index 5.
            if (currentTotalFailures != 0) {
                vos.add(vo);
            }
            i++;
        }
        // Entered only when more than five failures exist. The others entry, named with the
        // literal "others" and given no MAC, is added only if its summed count is non-zero. For
        // example, counts 9, 7, 4, 2, 1, 1, 0 give five named entries and others = 1.
        if (i < failures.size()) {
            ApFailureVO vo = new ApFailureVO();
            vo.setFailures(0);
            vo.setName("others");
            while (i < failures.size()) {
                APAssociationFailuresBO failure = failures.get(i);
                int currentTotalFailures = getFailures.apply(failure);
                vo.setFailures(vo.getFailures() + currentTotalFailures);
                i++;
            }
            if (vo.getFailures() != 0) {
                vos.add(vo);
            }
        }
        return vos;
    }

    /**
     * Null or empty input gives an immutable empty list. Otherwise, each client maps one-to-one,
     * with a null wireless flag treated as false and totalTraffic computed as download plus
     * upload.
     */
    private List<ActiveClientVO> buildActiveClients(List<ClientInfoDTO> clients) {
        if (CollectionUtils.isEmpty(clients)) {
            return Collections.emptyList();
        }
        return clients.stream().map(client -> {
            ActiveClientVO clientVO = new ActiveClientVO();
            clientVO.setName(client.getName());
            clientVO.setWireless(Boolean.TRUE.equals(client.getWireless()));
            clientVO.setMac(client.getMac());
            clientVO.setTotalTraffic(client.getDownload() + client.getUpload());
            clientVO.setType(client.getClientType());
            return clientVO;
        }).collect(Collectors.toList());
    }

    /**
     * Same mapping as buildActiveClients, except that totalDuration comes from the client's
     * duration instead of a traffic sum.
     */
    private List<ClientUptimeVO> buildClientUptimes(List<ClientInfoDTO> clients) {
        if (CollectionUtils.isEmpty(clients)) {
            return Collections.emptyList();
        }
        return clients.stream().map(client -> {
            ClientUptimeVO clientVO = new ClientUptimeVO();
            clientVO.setName(client.getName());
            clientVO.setWireless(Boolean.TRUE.equals(client.getWireless()));
            clientVO.setMac(client.getMac());
            clientVO.setTotalDuration(client.getDuration());
            clientVO.setType(client.getClientType());
            return clientVO;
        }).collect(Collectors.toList());
    }

    /**
     * Requests usage with a limit of 15, converts each entry to DeviceCpuUsageVO and sorts by CPU
     * utilisation, highest first. The stream sort is stable, so ties keep the service's order.
     */
    @Override
    public OperationResponse getTopCpuDevices(String siteId) {
        // 查询设备信息
        List<DeviceCpuUsageVO> list =
                deviceService.listDeviceUsage(siteId, 15)
                        .stream().collect(Collectors.toList())
                        .stream().map(bo -> new DeviceCpuUsageVO(bo.getName(), bo.getMac(), bo.getType(),
                                bo.getCpuUtil(), bo.getModel(), bo.getModelVersion()))
                        .sorted(Comparator.comparingInt(DeviceCpuUsageVO::getCpuUtil).reversed())
                        .collect(Collectors.toList()); // Top 15
        // Caps the response at 15 entries regardless of how many listDeviceUsage returned.
        if (list.size() >= 15) {
            list = list.subList(0, 15);
        }
        return new OperationResponse(ErrorCode.OK, list);
    }

    /**
     * Mirrors getTopCpuDevices but ranks by memory utilisation and builds DeviceMemoryUsageVO
     * entries.
     */
    @Override
    public OperationResponse getTopMemoryDevices(String siteId) {
        // 查询设备信息
        List<DeviceMemoryUsageVO> list =
                deviceService.listDeviceUsage(siteId, 15)
                        .stream().collect(Collectors.toList())
                        .stream().map(bo -> new DeviceMemoryUsageVO(bo.getName(), bo.getMac(), bo.getType(),
                                bo.getMemUtil(), bo.getModel(), bo.getModelVersion()))
                        .sorted(Comparator.comparingInt(DeviceMemoryUsageVO::getMemUtil).reversed())
                        .collect(Collectors.toList()); // Top 15
        // Applies the same 15-entry cap as the CPU ranking.
        if (list.size() >= 15) {
            list = list.subList(0, 15);
        }
        return new OperationResponse(ErrorCode.OK, list);
    }

    @Override
    public OperationResponse getTopInterference(String siteId) {
        // 前 15 个排名
        return new OperationResponse(ErrorCode.OK, apService.getApInterference(siteId, 15));
    }

    @Override
    public OperationResponse getClientSsidDistribution(String siteId) {
        return new OperationResponse(ErrorCode.OK, clientService.getSsidDistribution(siteId));
    }

    @Override
    public OperationResponse getPoeUtilization(String siteId) {
        return new OperationResponse(ErrorCode.OK, switchService.getPoeUtilization(siteId));
    }

    @Override
    public OperationResponse getClientRssiDistribution(String siteId) {
        // The RSSI distribution from ClientService is passed to the ClientsRssiDistributionVO
        // constructor, and the resulting object is the response body.
        return new OperationResponse(ErrorCode.OK, new ClientsRssiDistributionVO(clientService.getRssiDistribution(siteId)));
    }


    /***********************************************************
     *************************注入依赖服务***********************
     ***********************************************************/
    /**
     * 设置 dashboard 服务组件
     *
     * @param dashboardService dashboard 服务
     */
    public void setDashboardService(DashboardService dashboardService) {
        // Each setter stores the given reference as is, with no null check. The endpoints that
        // read a field rely on its setter having run first.
        this.dashboardService = dashboardService;
    }

    /**
     * 设置 client 服务
     *
     * @param clientService 客户端服务
     */
    public void setClientService(ClientService clientService) {
        this.clientService = clientService;
    }

    /**
     * 设置 switch 服务
     *
     * @param switchService switch 服务
     */
    public void setSwitchService(SwitchService switchService) {
        this.switchService = switchService;
    }

    /**
     * 设置 site 服务
     *
     * @param siteService 站点服务
     */
    public void setSiteService(SiteService siteService) {
        this.siteService = siteService;
    }

    /**
     * 设置 omada 日志服务
     *
     * @param omadaLogService omada 日志服务
     */
    public void setOmadaLogService(OmadaLogService omadaLogService) {
        this.omadaLogService = omadaLogService;
    }

    /**
     * 设置 log Api 服务
     *
     * @param logApiService log Api 服务
     */
    public void setLogApiService(LogApiService logApiService) {
        this.logApiService = logApiService;
    }

    /**
     * 设置设备服务
     *
     * @param deviceService 设备服务
     */
    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    /**
     * 设置客户端统计仓库服务
     *
     * @param clientStatRepoService 客户端统计仓库服务
     */
    public void setClientStatRepoService(ClientStatRepoService clientStatRepoService) {
        this.clientStatRepoService = clientStatRepoService;
    }

    /**
     * 注入 ap 服务
     *
     * @param apService ap 服务
     */
    public void setApService(ApService apService) {
        this.apService = apService;
    }

    /**
     * 设置 osg 服务
     *
     * @param osgService Osg 服务
     */
    public void setOsgService(OsgService osgService) {
        this.osgService = osgService;
    }

    /**
     * 设置用户服务
     *
     * @param userService 用户服务
     */
    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    /**
     * 设置统计服务
     *
     * @param statisticService 统计服务
     */
    public void setStatisticService(StatisticService statisticService) {
        this.statisticService = statisticService;
    }

    /**
     * 设置客户端 Mtr 服务
     *
     * @param clientMtrService 客户端 Mtr 服务
     */
    public void setClientMtrService(ClientMtrService clientMtrService) {
        this.clientMtrService = clientMtrService;
    }

    /**
     * 设置云用户服务
     *
     * @param cloudUserService 云用户服务
     */
    public void setCloudUserService(CloudUserService cloudUserService) {
        this.cloudUserService = cloudUserService;
    }

    public void setVpnService(VpnService vpnService) {
        // Follows the same injection rule as the setters above. The stored reference is read only
        // by getVpnTunnelStats.
        this.vpnService = vpnService;
    }
}
