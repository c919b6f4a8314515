/*
 * Declares the app route that fetches one client by site and MAC; ClientApiService's getClient
 * declares only the controller route for the same path shape.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import com.jaltatia.omada.common.access.ServiceType;
import com.jaltatia.omada.common.access.annotation.AppApi;
import com.jaltatia.omada.common.access.annotation.PathParam;
import com.jaltatia.omada.common.constant.AccessLevel;
import com.jaltatia.omada.common.error.OperationResponse;

import org.springframework.http.HttpMethod;

public interface ClientAppApiService {

	/**
	 * READ suffices, because nothing is changed.
	 */
	@AppApi(
			path = "/api/v2/app/sites/{siteKey}/clients/{clientMac}",
			method = HttpMethod.GET,
			serviceType = ServiceType.CONTROLLER,
			permission = AccessLevel.READ
	)
	OperationResponse getClientByMac(@PathParam(value = "siteKey") String siteKey,
								   @PathParam(value = "clientMac") String clientMac);
}
