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
import com.jaltatia.omada.common.constant.Permission;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface ServiceSettingApiService {

    /**
     * GET and PUT share this path, so the HTTP method alone picks the handler.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/snmp", permissions = Permission.READ, serviceType = ServiceType.CONTROLLER, method = HttpMethod.GET)
    OperationResponse getSnmpSetting(@PathParam(name = "siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/snmp", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updateSnmpSetting(@VO SnmpSettingVO snmpSettingVO, @PathParam(name = "siteKey") String siteKey);


    /**
     * The paging and filter arguments come from request parameters, not a body, because this is a
     * GET.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules", permissions = Permission.READ, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.GET)
    OperationResponse listRebootSchedules(@PathParam(name = "siteKey") String siteKey,
                                          @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.POST)
    OperationResponse createRebootSchedule(@VO RebootScheduleVO rebootScheduleVO,
                                           @PathParam(name = "siteKey") String siteKey);

    /**
     * The schedule to change is named by the path's rebootScheduleId, not the VO's id.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules/{rebootScheduleId}", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updateRebootSchedule(@VO RebootScheduleVO rebootScheduleVO,
                                           @PathParam(name = "siteKey") String siteKey,
                                           @PathParam(name = "rebootScheduleId") String rebootScheduleId);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/rebootSchedules/{rebootScheduleId}", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.DELETE)
    OperationResponse deleteRebootSchedule(@PathParam(name = "siteKey") String siteKey,
                                           @PathParam(name = "rebootScheduleId") String rebootScheduleId);


    /**
     * Same query binding as the reboot schedule list.
     */
    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules", permissions = Permission.READ, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.GET)
    OperationResponse listPoeSchedules(@PathParam(name = "siteKey") String siteKey,
                                       @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.POST)
    OperationResponse createPoeSchedule(@VO PoeScheduleVO poeScheduleVO, @PathParam(name = "siteKey") String siteKey);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules/{poeScheduleId}", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.PUT)
    OperationResponse updatePoeSchedule(
            @VO PoeScheduleVO poeScheduleVO, @PathParam(name = "siteKey") String siteKey,
            @PathParam(name = "poeScheduleId") String poeScheduleId);

    @ControllerApi(
            path = "/api/v2/sites/{siteKey}/setting/service/poeSchedules/{poeScheduleId}", permissions = {Permission.READ, Permission.WRITE}, serviceType = ServiceType.CONTROLLER,
            method = HttpMethod.DELETE)
    OperationResponse deletePoeSchedule(
            @PathParam(name = "siteKey") String siteKey,
            @PathParam(name = "poeScheduleId") String poeScheduleId);

    /**
     * This path has no siteKey and needs ADMIN. It takes the response adapter instead of a VO.
     */
    @ControllerApi(path = "/api/v2/files/serverLogs", permissions = Permission.ADMIN, serviceType = ServiceType.CONTROLLER, method = HttpMethod.GET)
    OperationResponse downloadServerLogs(ResponseAdapter<?> responseAdapter);
}
