package com.jaltatia.omada.service.device.osg;

import com.jaltatia.omada.apigateway.api.service.monitor.statistic.SpeedTestStatQueryVO;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.service.site.speedtest.bo.SpeedTestBO;

/**
 * Speed-test statistics queries, per-site result holders, and storing results by speed-test id
 * and device MAC.
 */
public interface SpeedTestService {

    OperationResponse queryStatistics(String siteId, SpeedTestStatQueryVO dto);

    SpeedTestHolder getSpeedTestHolder(String siteId);

    void saveResult(String speedTestId, String deviceMac, SpeedTestBO speedTestBO);
}
