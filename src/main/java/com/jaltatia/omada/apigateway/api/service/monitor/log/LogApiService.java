package com.jaltatia.omada.apigateway.api.service.monitor.log;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Logs
 */
public interface LogApiService {

    /**
     * Get the alerts of a site.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/alerts", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/alerts", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listAlert(@PathParam(value = "siteKey") final String siteKey,
                                @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Get batches of alerts.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/batchAlerts", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/batchAlerts", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse batchListAlert(@PathParam(value = "siteKey") final String siteKey,
                                     @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Archive an alert by ID.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/alerts/archive/{id}", method = HttpMethod.POST, permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/alerts/archive/{id}", method = HttpMethod.POST, permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
    OperationResponse archiveLog(@PathParam(value = "siteKey") final String siteKey,
                                   @PathParam(value = "id") final String id);

    /**
     * Archive all alerts.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/cmd/alerts/archiveAll", method = HttpMethod.POST, permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/alerts/archiveAll", method = HttpMethod.POST, permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
    OperationResponse archiveAllAlerts(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Get the events of a site.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/events", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/events", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse listEvent(@PathParam(value = "siteKey") final String siteKey,
                                @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Get batches of events.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/batchEvents", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/batchEvents", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse batchListEvent(@PathParam(value = "siteKey") final String siteKey,
                                     @VO(src = VO.Source.REQ_PARAM) final QueryDataVO queryData);

    /**
     * Get the configuration information of the Site Notification
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/notification", method = HttpMethod.GET, permission = AccessLevel.READ,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse getNotificationSettings(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Update the configuration information of the Site Notification
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/notification", method = HttpMethod.PATCH, permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse saveNotificationSettings(@PathParam(value = "siteKey") final String siteKey, @VO NotificationSettingVO notificationSetting);

    /**
     * Restore the configuration information of the Site Notification
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/notification/restore", method = HttpMethod.POST, permission = AccessLevel.WRITE,
            serviceType = ServiceType.CONTROLLER)
    OperationResponse restoreNotificationSettings(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Get the number of alerts.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/alerts/num", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/alerts/num", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getAlertNum(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Export system logs in the requested format.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/logs", method = HttpMethod.GET, permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
    OperationResponse exportLogs(@PathParam(value = "siteKey") String siteKey,
                                 @QueryParam(value = "format") Integer format, ResponseAdapter<?> adapter);

    /**
     * Clear all archived alerts.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/alerts/archive", method = HttpMethod.DELETE, permission = AccessLevel.WRITE, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/alerts/archive", method = HttpMethod.DELETE, permission = AccessLevel.WRITE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteArchivedAlerts(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Delete all saved events of the site.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/events", method = HttpMethod.DELETE, permission = AccessLevel.WRITE, serviceType = ServiceType.CONTROLLER)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/events", method = HttpMethod.DELETE, permission = AccessLevel.WRITE, serviceType = ServiceType.CONTROLLER)
    OperationResponse deleteEvents(@PathParam(value = "siteKey") final String siteKey);
}
