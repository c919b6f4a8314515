package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSnmpConfig;

import lombok.ToString;

/**
 * snmp 设置
 */

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapSnmpConfig extends BaseSnmpConfig {
}
