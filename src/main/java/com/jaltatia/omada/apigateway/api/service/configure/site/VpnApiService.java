/*
 * Declares the gateway routes for a site's VPN setup: VPN entries, peer sites, certificate upload,
 * config download, VPN users, client VPN servers, tunnel statistics and tunnel termination. All of
 * them use the CONTROLLER service type. Every route that changes data needs READ plus WRITE, as
 * does the config download; the other reads need READ alone. Most routes sit under
 * /api/v2/sites/{siteKey}/setting, while peer sites, file transfer and the tunnel command use the
 * /remoteSites, /files and /cmd prefixes. listVpnUsers and the two tunnel statistics routes take a
 * QueryDataVO built from request parameters.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.VpnVO;
import com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed.VPNUserVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.device.monitor.cache.inform.osg.OsgVpnTunnelDTO;

import org.springframework.http.HttpMethod;
import org.springframework.web.multipart.MultipartFile;

public interface VpnApiService {
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listVpns(@PathParam(value = "siteKey") String siteKey);

  /**
   * Peer sites are looked up under /api/v2/remoteSites rather than /sites, with the site key as
   * the last segment.
   */
  @ControllerApi(path = "/api/v2/remoteSites/{siteKey}", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listPeerSites(@PathParam(value = "siteKey") String siteKey);

  /**
   * The VO comes first and the site key second; binding follows the annotations, not parameter
   * order.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns", method = HttpMethod.POST,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse addVpn(@VO VpnVO vpnVO, @PathParam(value = "siteKey") String siteKey);

  /**
   * The {vpnId} segment lands in the parameter id. VPN entries are updated with PATCH here, while
   * VPN users below are updated with PUT.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/{vpnId}", method = HttpMethod.PATCH,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse updateVpn(@VO VpnVO vpnVO, @PathParam(value = "siteKey") String siteKey,
                              @PathParam(value = "vpnId") String id);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/{vpnId}", method = HttpMethod.DELETE,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse deleteVpn(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "vpnId") String id);

  /**
   * Uploads go under /api/v2/files, and the MultipartFile parameter carries no binding annotation.
   */
  @ControllerApi(path = "/api/v2/files/sites/{siteKey}/vpn/certificate", method = HttpMethod.POST,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse uploadVpnCertificate(@PathParam(value = "siteKey") String siteKey, MultipartFile multipartFile);

  /**
   * This GET still requires WRITE as well as READ. It takes a ResponseAdapter alongside the
   * OperationResponse return.
   */
  @ControllerApi(path = "/api/v2/files/sites/{siteKey}/vpn/{vpnId}", method = HttpMethod.GET,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse downloadVpnConfig(
      @PathParam(value = "siteKey") String siteKey,
      @PathParam(value = "vpnId") String vpnId,
      ResponseAdapter response);

  /**
   * The literal users segment occupies the same position as {vpnId}. The vpnId routes are declared
   * for PATCH and DELETE, and this path is declared for GET and POST.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/users", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listVpnUsers(
      @PathParam(value = "siteKey") String siteKey,
      @VO(src = VO.Source.REQ_PARAM) QueryDataVO qVO);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/users", method = HttpMethod.POST,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse addVpnUser(@VO VPNUserVO vpnUserVO, @PathParam(value = "siteKey") String siteKey);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/users/{id}", method = HttpMethod.PUT,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse updateVpnUser(@VO VPNUserVO vpnUserVO, @PathParam(value = "siteKey") String siteKey,
                                  @PathParam(value = "id") String id);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/users/{id}", method = HttpMethod.DELETE,
                 permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse deleteVpnUser(@PathParam(value = "siteKey") String siteKey, @PathParam(value = "id") String id);

  /**
   * userServers is another literal segment in the {vpnId} position, declared for GET only.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/userServers", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listClientVpns(@PathParam(value = "siteKey") String siteKey);

  /**
   * Statistics live under the singular /setting/vpn/stats, not /setting/vpns.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpn/stats/ipsec", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listIpSecTunnels(@PathParam(value = "siteKey") String siteKey,
                                  @VO(src = VO.Source.REQ_PARAM) QueryDataVO qVO);

  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpn/stats/tunnel", method = HttpMethod.GET,
                 permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listVpnTunnels(@PathParam(value = "siteKey") String siteKey,
                                  @VO(src = VO.Source.REQ_PARAM) QueryDataVO qVO);

  /**
   * The tunnel to end is bound from the request body as an OsgVpnTunnelDTO, with the body source
   * named explicitly. The route sits under the /cmd prefix instead of /setting.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/cmd/vpn/stats/tunnel/terminate", method = HttpMethod.POST,
          permission = {AccessLevel.READ, AccessLevel.WRITE}, serviceType = ServiceType.CONTROLLER)
  OperationResponse terminateTunnel(@PathParam(value = "siteKey") String siteKey,
                                       @VO(src = VO.Source.REQ_BODY) OsgVpnTunnelDTO vpnTunnel);

  /**
   * The client type comes as a boxed Integer query value, and this route also takes an unannotated
   * ResponseAdapter, as downloadVpnConfig does.
   */
  @ControllerApi(path = "/api/v2/sites/{siteKey}/setting/vpns/pptpAndL2tp", method = HttpMethod.GET,
          permission = AccessLevel.READ, serviceType = ServiceType.CONTROLLER)
  OperationResponse listVpnsByClientType(@PathParam(value = "siteKey") String siteKey,
                                 @QueryParam(value = "type") Integer type,
                                 ResponseAdapter response);
}
