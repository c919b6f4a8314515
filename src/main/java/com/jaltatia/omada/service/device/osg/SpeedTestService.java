package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.apigateway.api.service.monitor.statistic.SpeedTestStatQueryVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;

/**
 * Speed-test statistics queries, per-site result holders, and storing results by site and MAC.
 */
public interface SpeedTestService {

    OperationResponse queryStatistics(String site, SpeedTestStatQueryVO parameter);

    SpeedTestHolder getSpeedTestHolder(String siteKey);

    void saveResult(String site, String mac, SpeedTestBO data);
}
