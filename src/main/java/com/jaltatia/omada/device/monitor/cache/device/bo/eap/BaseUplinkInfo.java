/*
 * Abstract base for uplink traffic counters and device uptime, with Lombok accessors; byte counts
 * and activity start at 0 and packet counts at null.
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
public abstract class BaseUplinkInfo {
    private Long upBytes=0L;
    private Long downBytes=0L;
    private Long upPackets;
    private Long downPackets;
    private Long activity=0L;
    private long deviceUptime;
}
