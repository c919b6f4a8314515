/*
 * Maps IPTV settings between the API form and the stored OsgIptvDO in both directions, with the
 * IGMP version limited to "2" or "3".
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osg;

import com.jaltatia.omada.domain.entity.omada.device.osg.OsgIptvDO;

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
public class OsgIptvVO {
    private Boolean igmpEnable;
    @Pattern(regexp = "2|3", message = "Iptv setting parameter [igmpVersion] should be \"2\" or \"3\"")
    private String igmpVersion;

    /**
     * A null entity leaves both fields null.
     */
    public OsgIptvVO(OsgIptvDO osgIptvDO) {
        if (osgIptvDO != null) {
            igmpEnable = osgIptvDO.getIgmpEnable();
            igmpVersion = osgIptvDO.getIgmpVersion();
        }
    }

    /**
     * Returns null for null input; otherwise copies properties with matching names onto a new
     * entity.
     */
    public static OsgIptvDO transVOToDO(OsgIptvVO vo) {
        if (vo == null) {
            return null;
        }
        OsgIptvDO oido = new OsgIptvDO();
        BeanUtils.copyProperties(vo, oido);
        return oido;
    }
}
