/*
 * A wired client's site, MAC and VLAN id, built through the all-arguments constructor in the order
 * site, clientMac, vid.
 */
package com.jaltatia.omada.device.monitor.client.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@KeepClass
@AllArgsConstructor
@Getter
@Setter
public class WiredAuthResInfoDTO {
    private String site;
    private String clientMac;
    private Integer vid;
}
