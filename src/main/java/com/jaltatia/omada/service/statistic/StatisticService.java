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
 * Device statistics contract: each inform save is keyed by MAC and site, and each current-stat
 * lookup by MAC alone.
 */
public interface StatisticService {

    boolean saveOsgInform(String mac, String site, OsgInformBody osgInfoBody);

    ImmutableOsgStat getOsgStat(String mac);

    boolean saveEapInform(String mac, String site, EapInformBody eapStatInfoBody);

    ImmutableEapStat getEapStat(String mac);

    boolean saveOswInform(String mac, String site, OswInformBody switchStat);

    /**
     * Despite its name, this returns switch stats keyed by MAC.
     */
    OswStat getApStat(String mac);

    /**
     * Parameter order differs between these two. getAverageLoad takes a user, then monitorTime and
     * dataOptions as Long, while getPeakLoad takes dataOptions as String first. Callers must
     * follow each signature exactly.
     */
    double getAverageLoad(String user, Long monitorTime, Long dataOptions);
    double getPeakLoad(String dataOptions, Long monitorTime, Long interval);

    /**
     * n limits how many entries are returned.
     */
    List<ActiveDeviceVO> getTopActiveDevices(String dataOptions, Long monitorTime, Long interval, int n);

    List<ActiveDeviceVO> getActiveDevicesRanking(String dataOptions, Long monitorTime, Long interval, int n);
    TrafficDistributionVO getTrafficDistribution(String dataOptions, Long monitorTime, Long interval, int n);
    DashboardRetryDropRateVO getRetryDropRate(String dataOptions, Long monitorTime, Long interval);

    TrafficActivitiesVO getTrafficActivities(String dataOptions,
                                             Long monitorTime,
                                             Long time);

    TrafficActivitiesVO getRecentTrafficActivities(String dataOptions,
                                                   Long monitorTime);

    /**
     * Totals are scoped by user and site id, not by MAC.
     */
    OswTotalTxAndRxDTO getSwitchTotalTxRx(String user, String siteId);

    OsgTotalTxAndRxDTO getGatewayTotalTxRx(String user, String siteId);

    List<IspLoadVO> getIspLoads(String dataOptions,
                                Long monitorTime,
                                Long interval,
                                String option);
    List<APAssociationFailuresBO> getAssociationFailures(String dataOptions,
                                                         Long monitorTime,
                                                         Long interval);
}
