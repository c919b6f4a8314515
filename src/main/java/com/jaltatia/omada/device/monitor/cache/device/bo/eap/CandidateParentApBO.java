/*
 * Lombok data holder for one candidate parent AP: its MAC, channel, signal readings and uptime,
 * all nullable.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo.eap;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CandidateParentApBO {
    private String mac;
    private Integer channel;
    private Integer rssi;
    private Integer snr;
    private Long uptime;
}
