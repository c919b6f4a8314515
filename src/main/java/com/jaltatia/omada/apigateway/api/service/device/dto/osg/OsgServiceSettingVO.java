/*
 * Groups SNMP and IPTV settings for one update, each checked by its own validation rules.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import javax.validation.Valid;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgServiceSettingVO {
    @Valid
    private OsgSnmpVO snmp;
    @Valid
    private OsgIptvVO iptv;

}
