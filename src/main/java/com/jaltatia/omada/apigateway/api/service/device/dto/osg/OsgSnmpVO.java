/*
 * Maps SNMP location and contact between the API form and the stored OsgSnmpDO in both directions.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.domain.entity.omada.device.osg.OsgSnmpDO;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class OsgSnmpVO {
    /**
     * Allows an empty value or up to 128 printable ASCII characters with no spaces at all, so
     * "Room 1" fails.
     */
    @Pattern(regexp = "^[\\041-\\0176]{0,128}$", message = "SNMP parameter [location] should be 0 to 128 ASCII characters")
    private String location;
    @Pattern(regexp = "^[\\041-\\0176]{0,128}$", message = "SNMP parameter [contact] should be 0 to 128 ASCII characters")
    private String contact;

    /**
     * A null entity gives an object with both fields null.
     */
    public OsgSnmpVO(OsgSnmpDO osgSnmpDO) {
        if (osgSnmpDO != null) {
            location = osgSnmpDO.getLocation();
            contact = osgSnmpDO.getContact();
        }
    }

    /**
     * Returns null for null input; otherwise copies same-named properties onto a new entity.
     */
    public static OsgSnmpDO transVOToDO(OsgSnmpVO vo) {
        if (vo == null) {
            return null;
        }
        OsgSnmpDO osdo = new OsgSnmpDO();
        BeanUtils.copyProperties(vo, osdo);

        return osdo;
    }
}
