/*
 * Declares a site's DDNS operations as annotated interface methods. Each @ControllerApi gives the
 * HTTP method, path template, service type and required access levels. @PathParam arguments come
 * from path variables, and @VO arguments come from request parameters or the body. Two GET
 * listings return paged, sorted data, and delete, update and create change one site's entries.
 */
package com.jaltatia.omada.apigateway.api.ddns;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.servicesetting.vo.DdnsVO;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

/**
 * Site-scoped DDNS endpoints; the siteKey path variable selects the site.
 */
public interface DDnsApiService {
    /**
     * Paging, sorting and search come from request parameters through QueryDataVO.
     */
    @ControllerApi(method = HttpMethod.GET,
            path = "/api/v2/sites/{siteKey}/insight/ddns",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse queryDDns(
            @PathParam(value = "siteKey") String siteKey,
            @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO
    );

    /**
     * Takes the same parameters and needs the same READ level as queryDDns, but it is served under
     * the service settings path instead of insight. The path is the only thing that tells the two
     * listings apart.
     */
    @ControllerApi(method = HttpMethod.GET,
            path = "/api/v2/sites/{siteKey}/setting/service/ddns",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ})
    OperationResponse querySiteDDns(
            @PathParam(value = "siteKey") String siteKey,
            @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO
    );

    /**
     * Delete, update and create need both READ and WRITE, while the GET calls need READ only.
     */
    @ControllerApi(method = HttpMethod.DELETE,
            path = "/api/v2/sites/{siteKey}/setting/service/ddns/{ddnsId}",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse deleteDDns(
            @PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "ddnsId") String dynamicDnsId
    );

    /**
     * The ddnsId path variable is bound to dynamicDnsId, and the request body is bound to DdnsVO.
     */
    @ControllerApi(method = HttpMethod.PUT,
            path = "/api/v2/sites/{siteKey}/setting/service/ddns/{ddnsId}",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse updateDDns(
            @VO DdnsVO ddnsVO,
            @PathParam(value = "siteKey") String siteKey,
            @PathParam(value = "ddnsId") String dynamicDnsId
    );

    /**
     * Creation posts to the collection path with no ddnsId segment, so the site key and the DdnsVO
     * body are its only inputs. The update call uses the same path plus the id.
     */
    @ControllerApi(method = HttpMethod.POST,
            path = "/api/v2/sites/{siteKey}/setting/service/ddns",
            serviceType = ServiceType.CONTROLLER,
            permission = {AccessLevel.READ, AccessLevel.WRITE})
    OperationResponse addDDns(
            @VO DdnsVO ddnsVO,
            @PathParam(value = "siteKey") String siteKey
    );
}
