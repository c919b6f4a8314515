/*
 * Plain Lombok bean that pairs a client MAC with its display name. It holds no logic.
 */
package com.jaltatia.omada.apigateway.api.service.client;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * MAC and name of one client, for client name lists.
 */
@Getter
@Setter
@ToString
public class ClientNameVO {
    private String mac;

    private String name;
}
