/*
 * Reboot-schedule settings for the gateway, with every member inherited unchanged from
 * BaseRebootSchConfig.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.jaltatia.omada.device.message.manage.config.BaseRebootSchConfig;

public class OsgRebootSchConfig extends BaseRebootSchConfig {

}
