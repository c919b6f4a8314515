/*
 * Adds an Integer status and a password string to the fields inherited from BaseListEntry; null
 * values in either are omitted from JSON.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DdnsEntry extends BaseListEntry {

    @JsonProperty("status")
    private Integer status;

    @JsonProperty("password")
    private String password;
}
