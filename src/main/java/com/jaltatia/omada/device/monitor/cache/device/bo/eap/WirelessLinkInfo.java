/*
 * Wireless mesh link attempt state with Lombok accessors; parentLink, recvDiscovery, the fix-try
 * counter and its flag start at 0 or false, while tryParent and both times start null.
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
public class WirelessLinkInfo {
    private String tryParent;
    private Integer parentLink = 0;
    private Long linkTime;
    private Boolean recvDiscovery = false;
    private Long discoveryTime;
    private int fixMeshLinkTryTimes = 0;
    private boolean fixedMeshLink = false;
}
