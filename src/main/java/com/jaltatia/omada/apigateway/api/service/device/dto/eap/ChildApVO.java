/*
 * Holds a mesh child access point's MAC, name and RSSI, with Lombok accessors.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ChildApVO {

    private String  mac;

    private String  name;

    private Integer rssi;
}
