/*
 * Lombok bean that holds one integer port id, which may be null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * IPv6 passthrough of a LAN network: the WAN port whose IPv6 is passed through; copied by
 * property name from PassthroughPO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class PassthroughVO {
    private Integer portId;
}
