/*
 * Request body for cancelling a migration. Validation rejects a null or empty deviceMacs list; the
 * individual MAC strings are not checked here.
 */
package com.jaltatia.omada.apigateway.api.service.migrate;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class CancelMigrationDTO {
    @NotNull(message = "Parameter [deviceMacs] should not be null.")
    @Size(min = 1, message = "Parameter [deviceMacs] should contain at least one device MAC address.")
    private List<String> deviceMacs;

    public List<String> getDeviceMacs() {
        return deviceMacs;
    }

    public void setDeviceMacs(List<String> deviceMacs) {
        this.deviceMacs = deviceMacs;
    }

    @Override
    public String toString() {
        return "CancelMigrationDTO(deviceMacs=" + getDeviceMacs() + ")";
    }
}
