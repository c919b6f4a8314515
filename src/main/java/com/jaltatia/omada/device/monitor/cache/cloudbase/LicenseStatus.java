package com.jaltatia.omada.device.monitor.cache.cloudbase;

/**
 * 设备许可证状态
 *
 */
public enum LicenseStatus {
    /**
     * 已激活
     */
    ACTIVE, 
    /**
     * 未激活
     */
    UNACTIVE,
    /**
     * 未探测
     */
    UNCHECKED,
}
