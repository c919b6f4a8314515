/*
 * SSH settings for the gateway, inherited from BaseSshConfig, with null fields omitted from the
 * JSON.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.jaltatia.omada.device.message.manage.config.BaseSshConfig;
import lombok.ToString;

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgSshConfig extends BaseSshConfig {

}
