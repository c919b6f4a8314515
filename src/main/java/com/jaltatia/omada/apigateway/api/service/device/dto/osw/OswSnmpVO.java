/*
 * Holds a switch's SNMP location and contact; fromDO copies both from the stored record by
 * matching property names and returns null for null input.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.domain.entity.omada.device.osw.OswSnmpDO;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@ToString
public class OswSnmpVO {

    /**
     * Only ASCII 33 to 126 are allowed, so any space fails; an empty string passes and 129
     * characters fail. Contact follows the same rule.
     */
    @Getter
    @Setter
    @Pattern(regexp = "^[\\041-\\0176]{0,128}$",
            message = "SNMP parameter [location] should be 0 to 128 ASCII characters")
    private String location;

    @Getter
    @Setter
    @Pattern(regexp = "^[\\041-\\0176]{0,128}$",
            message = "SNMP parameter [contact] should be 0 to 128 ASCII characters")
    private String contact;

    public static OswSnmpVO fromDO(OswSnmpDO oswSnmpDO) {
        if (oswSnmpDO == null) return null;
        OswSnmpVO oswSnmpVO = new OswSnmpVO();
        BeanUtils.copyProperties(oswSnmpDO, oswSnmpVO);
        return oswSnmpVO;
    }

}
