/*
 * Plain Lombok bean that pairs a client MAC with the IP to fix for it, with no checks of its own.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * MAC and fixed IP of one client in a batch IP setting.
 */
@Getter
@Setter
@ToString
public class ClientMacIpVO {
    private String mac;

    private String ip;
}
