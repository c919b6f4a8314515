/*
 * Subclass of DeviceVO adding no fields; its toString prints no inherited values.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

public class SearchDeviceDTO extends DeviceVO {


    @Override
    public String toString() {
        return "SearchDeviceDTO()";
    }

}
