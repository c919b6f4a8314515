/*
 * Carries the SNMP location and contact strings; the constructor reads them from the domain
 * object, and transVOToDO copies them back into a new one.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApSnmpDO;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApSnmpVO {
    /**
     * The octal escapes span '!' to '~', so spaces and non-ASCII characters fail. The 0 to 128
     * bound lets an empty string pass, and null passes too.
     */
    @Pattern(regexp = "^[\\041-\\0176]{0,128}$", message = "SNMP parameter [location] should be 0 to 128 ASCII characters")
    private String location;

    @Pattern(regexp = "^[\\041-\\0176]{0,128}$", message = "SNMP parameter [contact] should be 0 to 128 ASCII characters")
    private String contact;

    public ApSnmpVO() {
    }

    public ApSnmpVO(ApSnmpDO snmpDO) {
        if (snmpDO != null) {
            this.location = snmpDO.getLocation();
            this.contact = snmpDO.getContact();
        }
    }

    public static ApSnmpDO transVOToDO(ApSnmpVO vo) {
        if (vo == null) {
            return null;
        }
        ApSnmpDO asdo = new ApSnmpDO();
        BeanUtils.copyProperties(vo, asdo);
        return asdo;
    }
}
