/*
 * Declares the client-related HTTP endpoints of the API gateway as an interface. Its methods carry
 * routing metadata instead of code. Each @ControllerApi or @AppApi gives a path, an HTTP method, a
 * ServiceType and the access levels required. Eight of the methods also carry an @AppApi whose
 * path inserts /app after /api/v2 and keeps the same method, service type and permission; the rest
 * are declared only through @ControllerApi. Path placeholders such as {siteKey}, {clientMac} and
 * {id} are tied to parameters through @PathParam values of the same name. Query strings arrive as
 * a QueryDataVO through @VO(src = REQ_PARAM), and bodies through @VO or @RequestBody. Every method
 * returns an OperationResponse.
 */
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
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import java.util.Map;

import org.springframework.http.HttpMethod;

public interface ClientApiService {

	/**
	 * Lists the site's active clients, reading query-string parameters into QueryDataVO; READ
	 * alone is required because nothing is changed.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse listActiveClients(@PathParam(value = "siteKey") String siteKey,
									@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	/**
	 * Block, unblock, reconnect, auth and unauth below share one shape: a POST under
	 * /cmd/clients/{clientMac}/ followed by a verb, with no body, where the MAC in the path picks
	 * the client and both READ and WRITE are required.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/block",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/block",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse blockClient(@PathParam(value = "siteKey") String siteKey,
								  @PathParam(value = "clientMac") String clientMac);

	/**
	 * Counterpart of blockClient, keyed the same way by site and MAC; the two paths differ only in
	 * their last segment.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/unblock",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unblock",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse unblockClient(@PathParam(value = "siteKey") String siteKey,
									@PathParam(value = "clientMac") String clientMac);

	/**
	 * Reconnect takes no body, so the client is chosen by the MAC in the path alone.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/reconnect",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/reconnect",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse reconnectClient(@PathParam(value = "siteKey") String siteKey,
									  @PathParam(value = "clientMac") String clientMac);

	/**
	 * Authorizes the client with this MAC on the site; its inverse is unauthorizeClient below, on
	 * the same path with the last segment changed to unauth.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/auth",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/auth",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse authorizeClient(@PathParam(value = "siteKey") String siteKey,
								 @PathParam(value = "clientMac") String clientMac);

	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/cmd/clients/{clientMac}/unauth",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/{clientMac}/unauth",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse unauthorizeClient(@PathParam(value = "siteKey") String siteKey,
								   @PathParam(value = "clientMac") String clientMac);

	/**
	 * Only a controller route is declared for the single-client GET; the app route with the
	 * matching path shape is declared as getClientByMac in ClientAppApiService.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse getClient(@PathParam(value = "siteKey") String siteKey,
								@PathParam(value = "clientMac") String clientMac);

	/**
	 * PATCH on the same path as getClient and forgetClient, so the HTTP method alone selects read,
	 * update or delete; the new settings come in a ClientSettingVO.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.PATCH,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.PATCH,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse updateClientSetting(@PathParam(value = "siteKey") String siteKey,
								   @PathParam(value = "clientMac") String clientMac,
								   @VO ClientSettingVO clientSettingVO);

	/**
	 * Returns past sessions of one MAC under clientHistory, combining the MAC from the path with
	 * the query-string QueryDataVO.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clientHistory/{clientMac}",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clientHistory/{clientMac}",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse queryMacSessions(@PathParam(value = "siteKey") String siteKey,
									   @PathParam(value = "clientMac") String clientMac,
									   @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	/**
	 * Applies one ClientBatchSettingVO to many clients at once; the MACs come from the body's
	 * macList, not from the path, so this route has no {clientMac}.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/cmd/clients/config",
			method = HttpMethod.POST,
			serviceType = ServiceType.CONTROLLER,
			permission = {AccessLevel.READ, AccessLevel.WRITE}
	)
	OperationResponse batchUpdateClientSettings(@PathParam(value = "siteKey") String siteKey,
									@VO ClientBatchSettingVO clientBatchSettingVO);

	/**
	 * Reads client names under the MAC profile settings path; although it is a GET, the declared
	 * permission lists WRITE as well as READ.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/setting/macProfiles/clients",
			permission = {AccessLevel.READ, AccessLevel.WRITE},
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER
	)
	OperationResponse queryClientNames(@PathParam(value = "siteKey") String siteKey,
										   @VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

	/**
	 * The hotspot routes from here use serviceType HOTSPOT, and most address one authorization
	 * record by {id} instead of a client MAC; this GET lists those records for the site.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/clients",
			method = HttpMethod.GET,
			serviceType = ServiceType.HOTSPOT,
			permission = AccessLevel.READ
	)
	OperationResponse queryAuthRecords(@PathParam(value = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryDataVO);

	/**
	 * Disconnects the session behind one auth record; WRITE alone is declared, unlike the READ
	 * plus WRITE of the controller commands above.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/disconnect",
			method = HttpMethod.POST,
			serviceType = ServiceType.HOTSPOT,
			permission = AccessLevel.WRITE
	)
	OperationResponse revokeAuthRecord(@PathParam(value = "siteKey") String siteKey,
											  @PathParam(value = "id") String id);

	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/cmd/clients/{id}/extend",
			method = HttpMethod.POST,
			serviceType = ServiceType.HOTSPOT,
			permission = AccessLevel.WRITE
	)
	OperationResponse extendAuthRecord(@PathParam(value = "siteKey") String siteKey,
										  @PathParam(value = "id") String id,
										  @RequestBody Map<String, Long> paramBody);

	/**
	 * Deletes the record itself by id, as opposed to revokeAuthRecord, which posts a disconnect
	 * command for it.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/sites/{siteKey}/clients/{id}",
			method = HttpMethod.DELETE,
			serviceType = ServiceType.HOTSPOT,
			permission = AccessLevel.WRITE
	)
	OperationResponse deleteAuthRecord(@PathParam(value = "siteKey") String siteKey,
										  @PathParam(value = "id") String id);

	/**
	 * Lists known clients under the insight path, with the query parameters collected into
	 * QueryDataVO.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/insight/clients",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse queryKnownClients(@PathParam(value = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);

	/**
	 * DELETE on the single-client path removes the client with this MAC from the site.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.DELETE,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.WRITE
	)
	OperationResponse forgetClient(@PathParam(value = "siteKey") String siteKey,
								   @PathParam(value = "clientMac") String clientMac);

	/**
	 * Has no {siteKey}; the whole request body arrives as one String, so any site or client
	 * identification has to be parsed from it.
	 */
	@ControllerApi(
			path = "/api/v2/hotspot/extPortal/auth",
			method = HttpMethod.POST,
			serviceType = ServiceType.HOTSPOT,
			permission = AccessLevel.WRITE
	)
	OperationResponse authorizeExternalPortalClient(@RequestBody String requestBody);

	/**
	 * Exports authorized clients with ADMIN access; format is a query parameter, and the
	 * ResponseAdapter parameter carries no binding annotation, unlike the others.
	 */
	@ControllerApi(path = "/api/v2/hotspot/sites/{siteKey}/authedClientList", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
	OperationResponse exportAuthedClients(
			@PathParam(value = "siteKey") String siteKey,
			@QueryParam(value = "format") Integer format,
			ResponseAdapter response);

	/**
	 * Client export adds mode and clientsDisplay to format; the Integer parameters are boxed, so a
	 * missing value can be held as null.
	 */
	@ControllerApi(path = "/api/v2/sites/{siteKey}/clientList", method = HttpMethod.GET, serviceType = ServiceType.CONTROLLER, permission = AccessLevel.ADMIN)
	OperationResponse exportClients(
			@PathParam(value = "siteKey") String siteKey,
			@QueryParam(value = "mode") Integer mode,
			@QueryParam(value = "format") Integer format,
			@QueryParam(value = "clientsDisplay") String clientsDisplay,
			ResponseAdapter response);

	/**
	 * Past-connection grid under the insight path, queried through QueryDataVO like the other
	 * listings.
	 */
	@ControllerApi(
			path = "/api/v2/sites/{siteKey}/insight/pastConnection",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse queryClientHistoryGrid(@PathParam(value = "siteKey") String siteKey,
										@VO(src = VO.Source.REQ_PARAM) QueryDataVO queryData);
}
