/*
 * Carries a WAN port id and an operation value, written with portId first and nulls omitted; the
 * class declares only Lombok getters and setters.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"portId","operation"})
public class WanConnectConfig extends CommonCloneable {
    /**WAN口id*/
    @JsonProperty("portId")
    private Integer portId;

    /**操作数值*/
    @JsonProperty("operation")
    private Integer operation;

}
