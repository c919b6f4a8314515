/*
 * Declares a site's hotspot voucher routes: query, create, read one, delete one, batch delete,
 * batch print, print unused, and export. Every route except exportVouchers uses the HOTSPOT
 * service type; export is declared with CONTROLLER and needs ADMIN. Reads need READ and changes
 * need WRITE, but the batch print route reads through a POST that carries a JSON body.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VoucherVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ControlType;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.json.JSONObject;
import org.springframework.http.HttpMethod;

public interface VoucherApiService {
  /**
   * The QueryDataVO is built from request parameters (VO.Source.REQ_PARAM) rather than from the
   * body, so query filters travel in the URL of this GET.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.HOTSPOT)
  OperationResponse queryVouchers(@PathParam(value = "siteKey") String siteKey,
                                 @VO(src = VO.Source.REQ_PARAM) QueryDataVO qVO);

  /**
   * Takes the body twice, once bound and validated as a VoucherVO and once as a raw JSONObject,
   * plus an unannotated ControlType parameter.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers", method = HttpMethod.POST,
                 permission = AccessLevel.WRITE, serviceType = ServiceType.HOTSPOT)
  OperationResponse addVouchers(@PathParam(value = "siteKey") String siteKey,
                                   @VO VoucherVO voucher, ControlType type, @RequestBody JSONObject bodyJson);
  
  /**
   * A single voucher is addressed by the {id} segment under the same site-scoped vouchers path.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/{id}", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.HOTSPOT)
  OperationResponse getVoucher(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "id") String id);
  
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/{id}", method = HttpMethod.DELETE,
                 permission = AccessLevel.WRITE, serviceType = ServiceType.HOTSPOT)
  OperationResponse deleteVoucher(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "id") String id);

  /**
   * Batch delete is a POST to /batch/delete with the selection in a JSON body. Single removal goes
   * through DELETE on /vouchers/{id} instead.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch/delete", method = HttpMethod.POST,
                 permission = AccessLevel.WRITE, serviceType = ServiceType.HOTSPOT)
  OperationResponse deleteSelectedVouchers(@PathParam(value = "siteKey") String siteKey, @RequestBody JSONObject bodyJson);

  /**
   * POST is used to read here: the selection travels in the JSON body, and the permission is READ,
   * not WRITE.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch/print", method = HttpMethod.POST,
                 permission = AccessLevel.READ, serviceType = ServiceType.HOTSPOT)
  OperationResponse getSelectedVouchers(@PathParam(value = "siteKey") String siteKey,
                                        @RequestBody JSONObject bodyJson);

  /**
   * Unlike the selected-print route, this takes no body and is a plain GET keyed by the site.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/batch/printUnused", method = HttpMethod.GET,
          permission = AccessLevel.READ, serviceType = ServiceType.HOTSPOT)
  OperationResponse getUnusedVouchers(@PathParam(value = "siteKey") String siteKey);

  /**
   * Lists portals as one String query value and format as a boxed Integer. It also takes an
   * unannotated ResponseAdapter, as downloadVpnConfig does in VpnApiService.
   */
  @ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/vouchers/export", method = HttpMethod.GET,
          permission = AccessLevel.ADMIN, serviceType = ServiceType.CONTROLLER)
  OperationResponse exportVouchers(
      @PathParam(value = "siteKey") String siteKey,
      @QueryParam(value = "portals") String portals,
      @QueryParam(value = "format") Integer format,
      ResponseAdapter response);
}
