/*
 * Adds no fields or methods to BaseRebootSchConfig, so it serializes and behaves exactly like its
 * base class.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.jaltatia.omada.device.message.manage.config.BaseRebootSchConfig;

public class OswRebootSchConfig extends BaseRebootSchConfig {
}
