/*
 * Declares the gateway's controller endpoints for one site's service settings (SNMP, reboot
 * schedules and PoE schedules) plus a server-log export. Each method is routed by @ControllerApi
 * to a path, an HTTP method, an access level and ServiceType.CONTROLLER. Its arguments are filled
 * from the path placeholders named in @PathParam and from a VO, and every method returns an
 * OperationResponse. Both schedule kinds use the same layout: a collection path for listing (GET)
 * and adding (POST), and an item path with an id placeholder for updating (PUT) and deleting
 * (DELETE). The three site-level GETs ask only for READ, while every POST, PUT and DELETE lists
 * both READ and WRITE.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.PoeScheduleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.RebootScheduleVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.SnmpSettingVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface ServiceSettingApiService {

    /**
     * GET and PUT share this path, so the HTTP method alone picks the handler.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/snmp", permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER, method = HttpMethod.GET)
    OperationResponse getSnmpSetting(@PathParam(value = "siteKey") String siteKey);

    /**
     * The SNMP path carries no id, so the site key alone picks the setting to replace. The VO
     * gives no src, unlike the two list GETs.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/snmp", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updateSnmpSetting(@VO SnmpSettingVO snmpSettingVO, @PathParam(value = "siteKey") String siteKey);


    /**
     * The paging and filter arguments come from request parameters, not a body, because this is a
     * GET.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules", permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.GET)
    OperationResponse getRebootScheduleGrid(@PathParam(value = "siteKey") String siteKey,
                                          @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * This POST shares its path with the reboot list GET and has no id placeholder, so the new
     * schedule is described only by the VO and the site key.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.POST)
    OperationResponse addRebootSchedule(@VO RebootScheduleVO rebootScheduleVO,
                                           @PathParam(value = "siteKey") String siteKey);

    /**
     * The schedule to change is named by the path's rebootScheduleId, not the VO's id.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules/{rebootScheduleId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updateRebootSchedule(@VO RebootScheduleVO rebootScheduleVO,
                                           @PathParam(value = "siteKey") String siteKey,
                                           @PathParam(value = "rebootScheduleId") String rebootScheduleId);

    /**
     * Deletion takes no VO: both the site and the schedule come from the path.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules/{rebootScheduleId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.DELETE)
    OperationResponse deleteRebootSchedule(@PathParam(value = "siteKey") String siteKey,
                                           @PathParam(value = "rebootScheduleId") String rebootScheduleId);


    /**
     * Same query binding as the reboot schedule list.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules", permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.GET)
    OperationResponse getPoeScheduleGrid(@PathParam(value = "siteKey") String siteKey,
                                       @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    /**
     * This mirrors the reboot schedule add, with the same collection path and method and a
     * PoeScheduleVO in place of the RebootScheduleVO.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.POST)
    OperationResponse addPoeSchedule(@VO PoeScheduleVO poeScheduleVO, @PathParam(value = "siteKey") String siteKey);

    /**
     * As with the reboot update, the schedule to change is read from the {poeScheduleId}
     * placeholder, and the VO carries the new values.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules/{poeScheduleId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updatePoeSchedule(
            @VO PoeScheduleVO poeScheduleVO, @PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "poeScheduleId") String poeScheduleId);

    /**
     * This is like the reboot delete, with only path arguments and no VO, so the site key and
     * poeScheduleId alone name the schedule to remove.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules/{poeScheduleId}", permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.DELETE)
    OperationResponse deletePoeSchedule(
            @PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "poeScheduleId") String poeScheduleId);

    /**
     * This path has no siteKey and needs ADMIN. It takes the response adapter instead of a VO.
     */
    @ControllerApi(path = "/api/v2/files/serverLogs", permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER, method = HttpMethod.GET)
    OperationResponse exportLogs(ResponseAdapter<?> responseAdapter);
}
