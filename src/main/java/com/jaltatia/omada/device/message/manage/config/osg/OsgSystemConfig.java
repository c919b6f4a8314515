/*
 * Binds BaseSystemConfig to BaseSystemConfigParam without adding fields, giving a concrete type
 * whose generic parameter Jackson can resolve when deserializing.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfig;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfigParam;

import lombok.ToString;

@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgSystemConfig extends BaseSystemConfig<BaseSystemConfigParam> {
}
