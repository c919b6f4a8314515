/*
 * Wireless uplink details: parent MAC, channel, signal and rate readings, plus its own uptime
 * beside the deviceUptime inherited from BaseUplinkInfo.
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
public class WirelessUplinkInfo extends BaseUplinkInfo {
    private String mac;
    private Integer channel;
    private Integer rssi;
    private Integer snr;
    private String txRate;
    private String rxRate;
    private long uptime;
}
