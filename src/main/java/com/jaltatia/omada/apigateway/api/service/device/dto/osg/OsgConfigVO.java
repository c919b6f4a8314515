/*
 * Holds a gateway configuration request checked by bean validation; the nested SNMP and IPTV
 * settings are validated with their own rules through cascading.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.common.spring.validate.anons.NumberSet;

import javax.validation.Valid;
import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgConfigVO {
    /**
     * Allows 1 to 128 printable ASCII characters with no space at either end: "a b" passes, " ab"
     * fails.
     */
    @Pattern(regexp = "^[\\041-\\0176]$|^[\\041-\\0176][\\040-\\0176]{0,126}[\\041-\\0176]$",
            message = "Parameter [name] should be 1 ~ 128 visible ASCII characters")
    private String name;
    @NumberSet(value = {0, 1, 2}, message = "Parameter [ledSetting] should be 0 or 1 or 2")
    private Integer ledSetting;
    @Valid
    private OsgSnmpVO snmp;
    @Valid
    private OsgIptvVO iptv;
    private Boolean hwOffloadEnable;
    private Boolean lldpEnable;
    @Pattern(regexp = "((\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])(\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])){3}" +
            "|([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6})",
            message = "Parameter [domain] Invalid.")
    private String echoServer;
}
