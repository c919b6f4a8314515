/*
 * Three states for who manages a device: nobody, another controller, or this controller.
 */
package com.jaltatia.omada.device.monitor.adopt.event.handler;

public enum ManageStatus {
    /**
     * 无主
     */
    NO_MANAGED,
    /**
     * 被其它控制器管理
     */
    MANAGE_BY_OTHERS,
    /**
     * 被自己管理
     */
    MANAGED_BY_OWN
}
