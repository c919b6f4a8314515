/*
 * Integer codes 0 through 3 that tell reboot, reset, delayed reboot and PoE system actions apart.
 */
package com.jaltatia.omada.device.message.constant;

/**
 * Constants for system configurations
 */
public class SystemConfigConsts {
    private SystemConfigConsts() {
    }

    public static final Integer REBOOT_ACTION = 0;
    public static final Integer RESET_ACTION = 1;
    public static final Integer DELAY_REBOOT_ACTION = 2;
    public static final Integer POE_ACTION = 3;
}
