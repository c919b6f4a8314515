/*
 * Device status fields of an inform message, mapped one to one onto identically named JSON keys.
 * Every field is boxed, so a key the message omits reads as null rather than zero or false, and
 * upTime is kept as text, not a number.
 */
package com.jaltatia.omada.device.message.manage.inform.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapInformDeviceInfo {

    @JsonProperty("ip")
    private String ip;

    @JsonProperty("upTime")
    private String upTime;

    @JsonProperty("cpuUtil")
    private Integer cpuUtil;

    @JsonProperty("memUtil")
    private Integer memUtil;

    @JsonProperty("txRate")
    private Integer txRate;

    @JsonProperty("rxRate")
    private Integer rxRate;

    @JsonProperty("wirelessLinked")
    private Boolean wirelessLinked;
}
