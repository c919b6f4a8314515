/*
 * Adds nothing to BaseSnmpConfig except skipping null fields in JSON and a fixed toString that
 * shows no field values.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSnmpConfig;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswSnmpConfig extends BaseSnmpConfig {

    @Override
    public String toString() {
        return "OswSnmpConfig()";
    }
}
