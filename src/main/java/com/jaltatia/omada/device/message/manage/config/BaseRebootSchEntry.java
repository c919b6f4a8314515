/*
 * Reboot schedule list entry that adds a status integer to BaseListEntry; toString prints the
 * inherited fields first.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseRebootSchEntry extends BaseListEntry {

    @JsonProperty("status")
    private Integer status;
}
