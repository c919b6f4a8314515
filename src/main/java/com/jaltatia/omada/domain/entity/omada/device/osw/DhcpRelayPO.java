/*
 * Embedded value with a single addr string and Lombok accessors.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DhcpRelayPO {

    private String addr;
}
