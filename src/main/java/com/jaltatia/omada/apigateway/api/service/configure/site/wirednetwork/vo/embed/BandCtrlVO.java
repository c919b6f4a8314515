/*
 * Carries per-port bandwidth limits for ingress and egress, checked by field annotations plus the
 * class-level @ValidBandCtrl, and built from the stored BandCtrlDO by fromDO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.apigateway.api.validation.annotation.ValidBandCtrl;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.site.embed.BandCtrlDO;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
@ValidBandCtrl
public class BandCtrlVO {
    @NotNull(message = "bandCtrl parameter [egressEnable] should not be null")
    private Boolean egressEnable;
    /**
     * Carries no field-level constraint, unlike the enable flag and unit beside it.
     */
    private Integer egressLimit;
    @NumberSet(value = {1, 2}, message = "bandCtrl parameter [egressUnit] should be 1 or 2")
    private Integer egressUnit;
    @NotNull(message = "bandCtrl parameter [ingressEnable] should not be null")
    private Boolean ingressEnable;
    private Integer ingressLimit;
    @NumberSet(value = {1, 2}, message = "bandCtrl parameter [ingressUnit] should be 1 or 2")
    private Integer ingressUnit;

    /**
     * Returns null for a null input; otherwise Spring's BeanUtils copies each property whose name
     * and type match from the DO, and the rest stay null.
     */
    public static BandCtrlVO fromDO(BandCtrlDO bandCtrlDO) {
        if (bandCtrlDO == null) {
            return null;
        }
        BandCtrlVO bandCtrlVO = new BandCtrlVO();
        BeanUtils.copyProperties(bandCtrlDO, bandCtrlVO);
        return bandCtrlVO;
    }
}
