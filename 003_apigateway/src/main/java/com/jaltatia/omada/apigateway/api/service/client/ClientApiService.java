package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.apigateway.api.QueryDataVO;
import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.VO;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.ControllerApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.access.annotation.RequestBody;
import com.jaltatia.omada.common.access.annotation.QueryParam;
import com.jaltatia.omada.common.constant.Permission;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Map;

import org.springframework.http.HttpMethod;

public interface ClientApiService {

	/**
	 * REQ_PARAM binds the query string into QueryDataVO, so paging and filtering arrive as URL
	 * parameters, not a body.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	OperationResponse getClientList(@PathParam(name = "siteKey") String siteKey,
									@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	/**
	 * State-changing commands live under /cmd/ as POST and need both READ and WRITE. Block,
	 * unblock, reconnect, auth and unauth all follow this pattern.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/block",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/block",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse blockClient(@PathParam(name = "siteKey") String siteKey,
								  @PathParam(name = "clientMac") String clientMac);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/unblock",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unblock",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse unblockClient(@PathParam(name = "siteKey") String siteKey,
									@PathParam(name = "clientMac") String clientMac);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/reconnect",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/reconnect",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse reconnectClient(@PathParam(name = "siteKey") String siteKey,
									  @PathParam(name = "clientMac") String clientMac);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/auth",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/auth",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse authClient(@PathParam(name = "siteKey") String siteKey,
								 @PathParam(name = "clientMac") String clientMac);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/unauth",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unauth",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse unauthClient(@PathParam(name = "siteKey") String siteKey,
								   @PathParam(name = "clientMac") String clientMac);

	/**
	 * Controller-only. The app GET on the same path is declared in
	 * ClientAppApiService.getAppClient.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	OperationResponse getClient(@PathParam(name = "siteKey") String siteKey,
								@PathParam(name = "clientMac") String clientMac);

	/**
	 * The app path matches the app GET in ClientAppApiService. Only the HTTP method tells the two
	 * apart.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.PATCH,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.PATCH,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse updateClient(@PathParam(name = "siteKey") String siteKey,
								   @PathParam(name = "clientMac") String clientMac,
								   @VO ClientSettingVO clientSettingVO);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clientHistory/{clientMac}",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clientHistory/{clientMac}",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	OperationResponse getClientHistory(@PathParam(name = "siteKey") String siteKey,
									   @PathParam(name = "clientMac") String clientMac,
									   @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	/**
	 * Batch form of updateClient. One ClientBatchSettingVO applies its IP and rate-limit settings
	 * to every MAC in its list.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/config",
			method = HttpMethod.POST,
			service = ServiceType.CONTROLLER,
			permission = {Permission.READ, Permission.WRITE}
	)
	OperationResponse configClients(@PathParam(name = "siteKey") String siteKey,
									@VO ClientBatchSettingVO clientBatchSettingVO);

	/**
	 * A GET, yet it requires WRITE as well as READ, unlike the other list reads here.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/setting/macProfiles/clients",
			permission = {Permission.READ, Permission.WRITE},
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER
	)
	OperationResponse getMacProfileClients(@PathParam(name = "siteKey") String siteKey,
										   @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

	/**
	 * Hotspot endpoints use the HOTSPOT service type and address clients by id rather than MAC.
	 * The write calls need WRITE alone, without READ.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			service = ServiceType.HOTSPOT,
			permission = Permission.READ
	)
	OperationResponse getHotspotClients(@PathParam(name = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/disconnect",
			method = HttpMethod.POST,
			service = ServiceType.HOTSPOT,
			permission = Permission.WRITE
	)
	OperationResponse disconnectHotspotClient(@PathParam(name = "siteKey") String siteKey,
											  @PathParam(name = "id") String id);

	/**
	 * The body is an untyped map of names to Long values. Its keys are not checked at this layer.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/extend",
			method = HttpMethod.POST,
			service = ServiceType.HOTSPOT,
			permission = Permission.WRITE
	)
	OperationResponse extendHotspotClient(@PathParam(name = "siteKey") String siteKey,
										  @PathParam(name = "id") String id,
										  @RequestBody Map<String, Long> paramBody);

	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/clients/{id}",
			method = HttpMethod.DELETE,
			service = ServiceType.HOTSPOT,
			permission = Permission.WRITE
	)
	OperationResponse deleteHotspotClient(@PathParam(name = "siteKey") String siteKey,
										  @PathParam(name = "id") String id);

	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/insight/clients",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	OperationResponse getInsightClients(@PathParam(name = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.DELETE,
			service = ServiceType.CONTROLLER,
			permission = Permission.WRITE
	)
	OperationResponse deleteClient(@PathParam(name = "siteKey") String siteKey,
								   @PathParam(name = "clientMac") String clientMac);

	/**
	 * No siteKey in the path. The raw body string is passed through unparsed, so any site lookup
	 * must come from its content.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/extPortal/auth",
			method = HttpMethod.POST,
			service = ServiceType.HOTSPOT,
			permission = Permission.WRITE
	)
	OperationResponse authExtPortal(@RequestBody String requestBody);

	/**
	 * Served by CONTROLLER despite the /hotspot path, and needs ADMIN. The ResponseAdapter lets
	 * the implementation write the output directly instead of returning data.
	 */
	@ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/authedClientList", method = HttpMethod.GET, service = ServiceType.CONTROLLER, permission = Permission.ADMIN)
	OperationResponse getAuthedClients(
			@PathParam(name = "siteKey") String siteKey,
			@QueryParam(name = "format") Integer format,
			ResponseAdapter response);

	/**
	 * Also ADMIN and written through the ResponseAdapter. mode, format and clientsDisplay arrive
	 * unvalidated and may be null when omitted.
	 */
	@ControllerApi(path = "/api/v2/sites/{siteKey}/clientList", method = HttpMethod.GET, service = ServiceType.CONTROLLER, permission = Permission.ADMIN)
	OperationResponse exportClientList(
			@PathParam(name = "siteKey") String siteKey,
			@QueryParam(name = "mode") Integer mode,
			@QueryParam(name = "format") Integer format,
			@QueryParam(name = "clientsDisplay") String clientsDisplay,
			ResponseAdapter response);

	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/insight/pastConnection",
			method = HttpMethod.GET,
			service = ServiceType.CONTROLLER,
			permission = Permission.READ
	)
	OperationResponse getPastConnections(@PathParam(name = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);
}
