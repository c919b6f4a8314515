/*
 * Binds BaseSystemConfig to OswSystemConfigParam with no added fields, so params are typed as that
 * class.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfig;

import lombok.ToString;

@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswSystemConfig extends BaseSystemConfig<OswSystemConfigParam> {
}
