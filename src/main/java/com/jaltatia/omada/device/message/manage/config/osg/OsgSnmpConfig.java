/*
 * SNMP settings for the gateway, inherited from BaseSnmpConfig, with null fields omitted from the
 * JSON.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSnmpConfig;
import lombok.ToString;

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgSnmpConfig extends BaseSnmpConfig {
}
