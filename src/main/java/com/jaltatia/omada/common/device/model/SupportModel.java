/*
 * Enumerates the device model names treated as supported models.
 */
package com.jaltatia.omada.common.device.model;

import com.jaltatia.omada.common.obfuscate.KeepClass;

/**
 * @Description: 设备型号的枚举
 */
@KeepClass
public enum SupportModel {
    EAP110,
    EAP120,
    EAP220,
    EAP320,
    EAP330,
    EAP115Wall;
}
