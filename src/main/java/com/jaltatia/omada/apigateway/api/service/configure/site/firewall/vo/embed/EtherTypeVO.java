/*
 * Carries an enable flag and a four-hex-digit value, and builds itself from the domain object
 * through fromDO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.firewall.vo.embed;

import com.jaltatia.omada.domain.entity.omada.site.embed.EtherTypeDO;

import javax.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class EtherTypeVO {

    private Boolean enable;

    @Pattern(regexp = "[0-9A-Fa-f]{4}", message = "Parameter [value] should be 4 hex number(0-9, A-F).")
    private String value;

    /**
     * Null input gives an empty VO rather than null; otherwise Spring copies same-named
     * properties.
     */
    public static EtherTypeVO fromDO(EtherTypeDO obj) {
        EtherTypeVO vo = new EtherTypeVO();
        if (obj == null) {
            return vo;
        }
        BeanUtils.copyProperties(obj, vo);
        return vo;
    }
}
