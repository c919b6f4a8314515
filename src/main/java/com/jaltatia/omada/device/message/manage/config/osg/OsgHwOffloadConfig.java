/*
 * Single-field JSON payload with an Integer enable, sent as a number rather than a boolean and
 * omitted when null.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgHwOffloadConfig extends CommonCloneable {

    @JsonProperty("enable")
    private Integer enable;
}
