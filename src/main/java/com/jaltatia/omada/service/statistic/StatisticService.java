/*
 * Declares the device statistics contract in two groups. Inform saves and latest-stat reads cover
 * three device kinds, and dashboard queries read totals, rankings, rates and loads for one site,
 * mostly within a start and end time window. Results come back as immutable stat objects, VOs,
 * DTOs or BOs, depending on the method.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.device.message.body.eap.EapInformBody;
import com.jaltatia.omada.device.message.body.osg.OsgInformBody;
import com.jaltatia.omada.device.message.body.osw.OswInformBody;
import com.jaltatia.omada.service.device.eap.bo.APAssociationFailuresBO;
import com.jaltatia.omada.service.site.dashboard.vo.network.ActiveDeviceVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.DashboardRetryDropRateVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.IspLoadVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.TrafficActivitiesVO;
import com.jaltatia.omada.service.site.dashboard.vo.network.TrafficDistributionVO;
import com.jaltatia.omada.service.statistic.bo.eap.ImmutableEapStat;
import com.jaltatia.omada.service.statistic.bo.osg.ImmutableOsgStat;
import com.jaltatia.omada.service.statistic.bo.oswtraffic.OswStat;
import com.jaltatia.omada.service.statistic.dto.OsgTotalTxAndRxDTO;
import com.jaltatia.omada.service.statistic.dto.OswTotalTxAndRxDTO;

import java.util.List;

/**
 * Device statistics contract: each inform save is keyed by site id and device id, and each
 * current-stat lookup by device id alone.
 */
public interface StatisticService {

    /**
     * Each inform save returns a boolean result instead of throwing or returning the stored data.
     */
    boolean saveOsgInform(String siteId, String deviceId, OsgInformBody body);

    /**
     * Gateway and EAP reads return immutable stat types, while the switch read returns the OswStat
     * type.
     */
    ImmutableOsgStat getOsgStat(String deviceId);

    boolean saveEapInform(String siteId, String deviceId, EapInformBody body);

    ImmutableEapStat getEapStat(String deviceId);

    boolean saveOswInform(String siteId, String deviceId, OswInformBody body);

    /**
     * Returns switch stats keyed by MAC.
     */
    OswStat getOswStat(String deviceId);

    /**
     * Both take the site id and the start and end of the time window.
     */
    double getApTrafficTotal(String siteId, Long startTime, Long endTime);
    /**
     * Takes the same site and window as getApTrafficTotal and also returns a double total.
     */
    double getSwitchTrafficTotal(String siteId, Long startTime, Long endTime);

    /**
     * limit caps how many entries are returned.
     */
    List<ActiveDeviceVO> getTopActiveDevices(String siteId, Long startTime, Long endTime, int limit);

    /**
     * Takes the same parameters as getTopActiveDevices, including limit.
     */
    List<ActiveDeviceVO> getActiveDevicesRanking(String siteId, Long startTime, Long endTime, int limit);
    /**
     * Takes topN as its count, where the two ranking methods above take limit.
     */
    TrafficDistributionVO getTrafficDistribution(String siteId, Long startTime, Long endTime, int topN);
    /**
     * Takes no count, only the site and time window.
     */
    DashboardRetryDropRateVO getRetryDropRate(String siteId, Long startTime, Long endTime);

    TrafficActivitiesVO getTrafficActivities(String siteId,
                                             Long startTime,
                                             Long endTime);

    /**
     * Takes one timestamp instead of the start and end that getTrafficActivities takes.
     */
    TrafficActivitiesVO getRecentTrafficActivities(String siteId,
                                                   Long currentTimeMillis);

    /**
     * Totals are scoped by site id and device id.
     */
    OswTotalTxAndRxDTO getSwitchTotalTxRx(String siteId, String deviceId);

    /**
     * Gateway counterpart of getSwitchTotalTxRx, with the same site and device scope.
     */
    OsgTotalTxAndRxDTO getGatewayTotalTxRx(String siteId, String deviceId);

    /**
     * The only windowed query that also takes a device id, which comes after the time window.
     */
    List<IspLoadVO> getIspLoads(String siteId,
                                Long startTime,
                                Long endTime,
                                String deviceId);
    /**
     * Returns BOs rather than the VOs used by the dashboard methods above.
     */
    List<APAssociationFailuresBO> getAssociationFailures(String siteId,
                                                         Long startTime,
                                                         Long endTime);
}
