/*
 * Two Boolean flags that can each be null, so read them with Boolean.TRUE.equals rather than by
 * unboxing.
 */
package com.jaltatia.omada.device.monitor.cache.cloudbase.bo;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * License state of one device: whether its license is active and whether the clear command has
 * been sent.
 */
@Getter
@Setter
@ToString
public class DeviceLicenseBO {
    private Boolean active;
    private Boolean sendClear;
}
