/*
 * Concrete DeviceVO that adds no members and carries only the inherited fields and accessors.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

public class GatewayVO extends DeviceVO {

}
