/*
 * Declares a single call taking an AuthorizationBody, a DeviceTypeEnum and a device MAC, and
 * returning a boolean.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.message.body.AuthorizationBody;

/**
 * Sends portal authorization results to devices.
 */
public interface AuthMsgService {

    boolean authorizeDevice(AuthorizationBody authBody, DeviceTypeEnum type, String mac);
}
