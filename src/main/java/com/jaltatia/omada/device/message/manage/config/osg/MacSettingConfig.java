/*
 * Jackson model of a WAN port's MAC setting, made of a method string and a MAC string, built on
 * the shared base.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Keys are ordered portId, method, mac, and null values are omitted.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonPropertyOrder(value = {"portId", "method", "mac"})
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class MacSettingConfig extends BaseWanSettingConfig {
    @JsonProperty(value = "method")
    private String method;
    @JsonProperty(value = "mac")
    private String mac;
}
