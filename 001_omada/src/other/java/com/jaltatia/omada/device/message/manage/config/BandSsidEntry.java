package com.jaltatia.omada.device.message.manage.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * BandSsid对象，描述关联信息
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({
})
public class BandSsidEntry {
    /**
     * SSID配置id
     */
    @JsonProperty("ssidId")
    private Integer ssidId;

    /**
     * 射频id
     */
    @JsonProperty("radioId")
    private Integer radioId;
}
