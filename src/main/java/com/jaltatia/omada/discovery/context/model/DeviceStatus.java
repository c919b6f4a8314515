/*
 * Lists the statuses a device passes through during adoption and configuration, each paired with
 * the display text that device models store and compare as their status string.
 */
package com.jaltatia.omada.discovery.context.model;

import com.jaltatia.omada.common.obfuscate.KeepClass;

@KeepClass
public enum DeviceStatus {
    PENDING("Pending"), ADOPTING("Adopting"),
    CONFIGURING("Configuring"), ADOPT_FAIL("Adopt Failed"), ADOPT_TIMEOUT("Adopt Timeout"),
    SETTING_FAIL("Setting Failed"), SETTING_SUCCEED("Setting Succeed"),
    AP_UNREACHABLE("AP Unreachable");

    private String name;

    private DeviceStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
