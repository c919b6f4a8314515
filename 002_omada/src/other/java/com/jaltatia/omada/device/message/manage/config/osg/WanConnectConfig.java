/*
 * Pairs a port ID with an operation code for JSON, writing portId before operation and skipping
 * nulls. With no equals override, instances compare by identity.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"portId", "operation"})
public class WanConnectConfig {
    @JsonProperty("portId")
    private Integer portId;
    @JsonProperty("operation")
    private Integer operation;                    // 操作

}
