/*
 * Queries neighbors for one AP MAC with a boxed, possibly null wlanId, given a ResponseAdapter.
 */
package com.jaltatia.omada.service.site;

import com.jaltatia.omada.apigateway.dispatch.response.ResponseAdapter;
import com.jaltatia.omada.common.error.OperationResponse;

public interface NeighborService {
    OperationResponse queryNeighbors(String apMac, Integer wlanId, ResponseAdapter<?> request);
}
