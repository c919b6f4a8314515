/*
 * Declares the gateway's device and site statistics endpoints as annotated interface methods. Each
 * @ControllerApi fixes a path template and HTTP method, and parameter annotations map path
 * segments, the "type" query parameter and the request body onto arguments. There are three
 * per-device time-granularity queries, one per-switch lookup and one site-wide WAN speed query.
 * All of them return OperationResponse, and none shares state or depends on call order.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.statistic;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.NoAccessLogAnnotation;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * All endpoints require AccessLevel.READ with ServiceType.CONTROLLER.
 */
public interface StatApiService {
    /**
     * The 5min, hourly and daily endpoints share one signature and differ only in path. The query
     * travels as a POST body bound to StatisticQueryVO, where start, end and attrs are required.
     */
    @NoAccessLogAnnotation
    @ControllerApi(path = "/api/v2/sites/{siteKey}/stat/{deviceMac}/5min"
            , method = HttpMethod.POST
            , permission = AccessLevel.READ
            , serviceType = ServiceType.CONTROLLER)
    OperationResponse queryFiveMinStats(@PathParam("siteKey") String siteKey,
                                  @PathParam("deviceMac") String deviceMac,
                                  @QueryParam("type") String deviceType,
                                  @VO StatisticQueryVO query);

    /**
     * Same arguments as the 5-minute query, with only the /hourly suffix differing, so a signature
     * change should be mirrored across all three granularity methods. The device type comes from
     * the query string, not from the StatisticQueryVO body.
     */
    @NoAccessLogAnnotation
    @ControllerApi(path = "/api/v2/sites/{siteKey}/stat/{deviceMac}/hourly"
            , method = HttpMethod.POST
            , permission = AccessLevel.READ
            , serviceType = ServiceType.CONTROLLER)
    OperationResponse queryHourlyStats(@PathParam("siteKey") String siteKey,
                                    @PathParam("deviceMac") String deviceMac,
                                    @QueryParam("type") String deviceType,
                                    @VO StatisticQueryVO query);

    /**
     * For example, POST /api/v2/sites/{siteKey}/stat/{deviceMac}/daily?type=... with a
     * StatisticQueryVO body binds siteKey, deviceMac, deviceType and query in that order.
     */
    @NoAccessLogAnnotation
    @ControllerApi(path = "/api/v2/sites/{siteKey}/stat/{deviceMac}/daily"
            , method = HttpMethod.POST
            , permission = AccessLevel.READ
            , serviceType = ServiceType.CONTROLLER)
    OperationResponse queryDailyStats(@PathParam("siteKey") String siteKey,
                                    @PathParam("deviceMac") String deviceMac,
                                    @QueryParam("type") String deviceType,
                                    @VO StatisticQueryVO query);

    @ControllerApi(path = "/api/v2/sites/{siteKey}/stat/switches/{deviceMac}"
            , method = HttpMethod.GET
            , permission = AccessLevel.READ
            , serviceType = ServiceType.CONTROLLER)
    OperationResponse querySwitchStat(@PathParam("siteKey") String siteKey,
                                    @PathParam("deviceMac") String deviceMac);

    /**
     * Site-wide, so there is no deviceMac path segment. The body binds to SpeedTestStatQueryVO.
     */
    @NoAccessLogAnnotation
    @ControllerApi(path = "/api/v2/sites/{siteKey}/stat/wanSpeeds"
            , method = HttpMethod.POST
            , permission = AccessLevel.READ
            , serviceType = ServiceType.CONTROLLER)
    OperationResponse querySpeedTestStat(@PathParam("siteKey") String siteKey,@VO SpeedTestStatQueryVO query);
}
