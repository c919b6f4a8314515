/*
 * Adds nothing to BaseSshConfig except skipping null fields in JSON and a fixed toString that
 * shows no field values.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSshConfig;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswSshConfig extends BaseSshConfig {

    @Override
    public String toString() {
        return "OswSshConfig()";
    }
}
