package com.jaltatia.omada.service.global;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Service for managing controller ID.
 */
public interface ControllerIdService {

    /**
     * Update the controller Id.
     *
     * @param controllerId The new controller Id.
     *
     * @return The operation response.
     */
    OperationResponse updateControllerId(String controllerId);

    /**
     * Get the controller Id.
     *
     * @return The controller Id.
     */
    String getControllerId();

}
