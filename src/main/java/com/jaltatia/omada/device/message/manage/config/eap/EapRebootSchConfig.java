package com.jaltatia.omada.device.message.manage.config.eap;

import com.jaltatia.omada.device.message.manage.config.BaseRebootSchConfig;

/**
 * 定时重启 配置
 */

public class EapRebootSchConfig extends BaseRebootSchConfig {
}
