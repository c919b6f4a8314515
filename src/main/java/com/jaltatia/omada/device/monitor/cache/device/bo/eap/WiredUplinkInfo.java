/*
 * Wired uplink details, adding uplink MAC, type, rate and duplex to the counters inherited from
 * BaseUplinkInfo.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.eap;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@KeepClass
@ToString
public class WiredUplinkInfo extends BaseUplinkInfo {
    private String uplinkMac;
    private String type;
    private String rate;
    private Integer duplex;

}
