/*
 * Mutable LED locate state: a nullable enable flag that may be unset, and a start time.
 */
package com.jaltatia.omada.device.monitor.cache.device.bo;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString
public class LedLocateInfo {
    private Boolean locateEnable;
    private long startTime;
}
