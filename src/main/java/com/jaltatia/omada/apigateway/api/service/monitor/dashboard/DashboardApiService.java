/*
 * Declares the site dashboard API as annotated interface methods, each returning an
 * OperationResponse and bound to URL paths, an HTTP method, serviceType CONTROLLER and an access
 * level. Most methods carry two routes, an AppApi path under /api/v2/app/sites/{siteKey} and a
 * ControllerApi path under /api/v2/sites/{siteKey}, which share the remaining path, method and
 * permission. getTrafficActivities and getVpnTunnelStats have only the controller route, and
 * getTrafficActivitiesByTime has only the app route. The first six methods read or change the
 * site's dashboard tabs, three of them taking bodies marked VO. The rest are GET routes, many with
 * a start and end query range.
 */
package com.jaltatia.omada.apigateway.api.service.monitor.dashboard;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * There are no default methods, so a non-abstract implementing class must implement every route
 * declared here, and adding a method forces each implementation to add it too.
 */
public interface DashboardApiService {


    /**
     * Reads tabs at READ level. The same /tabs path also takes POST for addTab, so only the HTTP
     * method separates the two calls. Keep the PathParam value equal to the braced {siteKey} name
     * in both annotation paths.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/tabs", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/tabs", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse queryTabs(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Unlike queryTabs, this requires ADMIN level on both routes. It and getSnapshot are the only
     * methods declared at ADMIN.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/allTabs", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/allTabs", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse queryAllTabs(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Creates a tab from a TabQueryVO body marked with VO. It needs WRITE level, as do removeTab,
     * updateTab and sortTabs, the other tab-changing routes. The body's name field carries a
     * Pattern constraint on TabQueryVO.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/tabs", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/tabs", method = HttpMethod.POST, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse addTab(@PathParam(value = "siteKey") final String siteKey,@VO final TabQueryVO tabQueryVO);

    /**
     * Takes no body: the tab is named only by the tabId path segment, as a String. It shares the
     * tabs/{tabId} path with updateTab, and DELETE versus PATCH tells them apart.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/tabs/{tabId}", method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/tabs/{tabId}", method = HttpMethod.DELETE, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse removeTab(@PathParam(value = "siteKey") final String siteKey,@PathParam(value = "tabId") final String tabId);

    /**
     * Gets the tab id from the path and also receives a TabQueryVO body whose id field is a
     * String. These are separate arguments, and nothing in this signature ties the two together.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/tabs/{tabId}", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/tabs/{tabId}", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse updateTab(@PathParam(value = "siteKey") final String siteKey,
                                @PathParam(value = "tabId") final String tabId,@VO final TabQueryVO tabQueryVO);

    /**
     * PATCH on the literal tabs/config path with a BatchTabVO body, so several TabQueryVO entries
     * travel in one call rather than one request per tab. Its path has the same shape as
     * tabs/{tabId} under the same method, with config where a tab id would be.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/tabs/config", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/tabs/config", method = HttpMethod.PATCH, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.WRITE)
    OperationResponse sortTabs(@PathParam(value = "siteKey") final String siteKey,@VO final BatchTabVO batchTabVO);


    /**
     * The route segment is overviewDiagram, not the method name. Paths here are written out in the
     * annotations, so renaming a method leaves its URL unchanged, and changing a URL means editing
     * both annotations.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/overviewDiagram", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/overviewDiagram", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getOverview(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Requires ADMIN level, like queryAllTabs, while the other GET routes here ask only for READ.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/snapshot", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/snapshot", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
    OperationResponse getSnapshot();

    /**
     * Takes only siteKey, with no query parameters and so no time range.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/alerts", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/alerts", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getAlerts(@PathParam(value = "siteKey") final String siteKey);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/channels", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/channels", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getChannels(@PathParam(value = "siteKey") final String siteKey);

    /**
     * start and end are boxed Long query values, so either can be null and an implementation must
     * check before unboxing. The signature sets no order between them, so a start later than end
     * is not ruled out here.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/activeAps", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/activeAps", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getActiveAps(@PathParam(value = "siteKey") final String siteKey,
                                   @QueryParam(value = "start") final Long start,
                                   @QueryParam(value = "end") final Long end);

    /**
     * The QueryParam values start and end are the names on the wire. Renaming the Java parameters
     * changes nothing for callers, but changing the annotation values does.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/activeSwitches", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/activeSwitches", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getActiveSwitches(@PathParam(value = "siteKey") final String siteKey,
                                        @QueryParam(value = "start") final Long start,
                                        @QueryParam(value = "end") final Long end);

    /**
     * Both routes use one parameter list, so a change to the start or end arguments affects app
     * and controller callers alike.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/wifiSummary", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/wifiSummary", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getWifiSummary(@PathParam(value = "siteKey") final String siteKey,
                                     @QueryParam(value = "start") final Long start,
                                     @QueryParam(value = "end") final Long end);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/switchingSummary", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/switchingSummary", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getSwitchingSummary(@PathParam(value = "siteKey") final String siteKey,
                                          @QueryParam(value = "start") final Long start,
                                          @QueryParam(value = "end") final Long end);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/trafficDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/trafficDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getTrafficDistribution(@PathParam(value = "siteKey") final String siteKey,
                                             @QueryParam(value = "start") final Long start,
                                             @QueryParam(value = "end") final Long end);

    /**
     * Controller route only, with no AppApi annotation. The app path for trafficActivities belongs
     * to getTrafficActivitiesByTime below, which has the same path tail and GET under the app
     * prefix.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/trafficActivities", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getTrafficActivities(@PathParam(value = "siteKey") final String siteKey,
                                           @QueryParam(value = "start") final Long start,
                                           @QueryParam(value = "end") final Long end);

    /**
     * App route only. It takes a single boxed Long time in place of a start and end pair, and time
     * can be null like the range values. The annotation lists permission before serviceType, which
     * only reorders the attributes.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/trafficActivities", method = HttpMethod.GET, permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
    OperationResponse getTrafficActivitiesByTime(@PathParam(value = "siteKey") final String siteKey, @QueryParam(value = "time") final Long time);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientDistribution(@PathParam(value = "siteKey") final String siteKey);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/retryDroppedRate", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/retryDroppedRate", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getRetryDropRate(@PathParam(value = "siteKey") final String siteKey,
                                          @QueryParam(value = "start") final Long start,
                                          @QueryParam(value = "end") final Long end);

    /**
     * Takes no time range, unlike getActiveAps and getActiveSwitches, which take start and end.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/activeClients", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/activeClients", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getActiveClients(@PathParam(value = "siteKey") final String siteKey);

    /**
     * The path segment longestUptime differs from the method name getClientUptimes, so search by
     * the annotation text when tracing a URL to its method.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/longestUptime", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/longestUptime", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientUptimes(@PathParam(value = "siteKey") final String siteKey);

    /**
     * The path says clientsFreqDistribution while the method is getClientBandDistribution. Only
     * the annotation paths fix the URL.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsFreqDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsFreqDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientBandDistribution(@PathParam(value = "siteKey") final String siteKey);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientActivity", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientActivity", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientActivities(@PathParam(value = "siteKey") final String siteKey,
                                        @QueryParam(value = "start") final Long start,
                                        @QueryParam(value = "end") final Long end);

    /**
     * The segment associationFailures does not match the method name getAssociateFailures. The
     * start and end pair follows the same nullable Long rule as the other range routes.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/associationFailures", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/associationFailures", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getAssociateFailures(@PathParam(value = "siteKey") final String siteKey,
                                             @QueryParam(value = "start") final Long start,
                                             @QueryParam(value = "end") final Long end);

    /**
     * Same shape as getTopMemoryDevices: siteKey only, READ level, both routes. The two differ
     * only in path and method name.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/topDeviceCpuUsage", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/topDeviceCpuUsage", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getTopCpuDevices(@PathParam(value = "siteKey") final String siteKey);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/topDeviceMemoryUsage", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/topDeviceMemoryUsage", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getTopMemoryDevices(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Takes only siteKey and no range, unlike the getIspLoad and association routes further down.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/topInterference", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/topInterference", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getTopInterference(@PathParam(value = "siteKey") final String siteKey);

    /**
     * Forms a pair with getClientRssiDistribution: same single siteKey argument and same READ
     * routes, with only the final path segment changed.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsSsidDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsSsidDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientSsidDistribution(@PathParam(value = "siteKey") final String siteKey);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsRssiDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsRssiDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getClientRssiDistribution(@PathParam(value = "siteKey") final String siteKey);

    /**
     * A range route like the others; start and end are passed through as given, with no defaults
     * in the signature.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/ispLoad", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/ispLoad", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getIspLoad(@PathParam(value = "siteKey") final String siteKey,
                                 @QueryParam(value = "start") final Long start,
                                 @QueryParam(value = "end") final Long end);

    /**
     * Together with getAssociationTimeDistribution, it shares the clientsAssociation path prefix
     * and the start, end, siteKey parameter list.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsAssociationActivities", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationActivities", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getAssociationActivities(@PathParam(value = "siteKey") final String siteKey,
                                                      @QueryParam(value = "start") final Long start,
                                                      @QueryParam(value = "end") final Long end);

    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/clientsAssociationTimeDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/clientsAssociationTimeDistribution", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getAssociationTimeDistribution(@PathParam(value = "siteKey") final String siteKey,
                                                            @QueryParam(value = "start") final Long start,
                                                            @QueryParam(value = "end") final Long end);

    /**
     * Controller route only, with no app counterpart. It takes an Integer type query value instead
     * of a time range; being boxed, it can be null, and this signature does not fix which values
     * are accepted.
     */
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/vpnTunnelStats", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getVpnTunnelStats(@PathParam(value = "siteKey") final String siteKey, @QueryParam(value = "type") final Integer type);

    /**
     * The last route takes only siteKey and, like the paired routes, declares the same path tail,
     * GET and READ level in both annotations.
     */
    @AppApi(path = "/api/v2/app/sites/{siteKey}/dashboard/poeUtilization", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    @ControllerApi(path = "/api/v2/sites/{siteKey}/dashboard/poeUtilization", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.READ)
    OperationResponse getPoeUtilization(@PathParam(value = "siteKey") final String siteKey);

}
