/*
 * AP system config that binds BaseSystemConfig's type parameter to BaseSystemConfigParam and adds
 * no fields of its own; toString includes the parent's output.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfig;
import com.jaltatia.omada.device.message.manage.config.BaseSystemConfigParam;

import lombok.ToString;

@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapSystemConfig extends BaseSystemConfig<BaseSystemConfigParam> {
}
