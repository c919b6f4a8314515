/*
 * Holds an enable flag and start, end and offset Long values, serialized in that key order with
 * nulls left out; the fields status, startTime and endTime map to the keys enable, start and end.
 * Lombok's equals and hashCode cover only these four fields, not inherited ones.
 */
package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"enable", "start", "end", "offset"})
public class DstConfig extends CommonCloneable {
    
    @JsonProperty("enable")
    private Integer status;
    @JsonProperty("start")
    private Long startTime;
    @JsonProperty("end")
    private Long endTime;
    @JsonProperty("offset")
    private Long offset;
}
