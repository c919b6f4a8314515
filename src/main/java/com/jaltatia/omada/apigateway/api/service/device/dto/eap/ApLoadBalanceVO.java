/*
 * Maps load-balance settings between the API and the domain object, whose enable flag has a
 * different name, so that flag is moved by hand in both directions.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.LoadBalanceDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApLoadBalanceVO {
    private Boolean lbEnable;

    /**
     * Null passes; 0 or 513 fails when validated.
     */
    @Range(min = 1, max = 512, message = "Value of max clients is from 1 to 512.")
    private Integer maxClients;

    public ApLoadBalanceVO() {
    }

    /**
     * A null DO leaves both fields null.
     */
    public ApLoadBalanceVO(LoadBalanceDO loadBalanceDO) {
        if (loadBalanceDO != null) {
            this.lbEnable = loadBalanceDO.getEnable();
            this.maxClients = loadBalanceDO.getMaxClients();
        }
    }

    /**
     * copyProperties skips lbEnable because the DO has no property of that name, so the explicit
     * setEnable afterwards carries the flag across.
     */
    public static LoadBalanceDO transVOToDO(ApLoadBalanceVO vo) {
        if (vo == null) {
            return null;
        }
        LoadBalanceDO lbdo = new LoadBalanceDO();
        BeanUtils.copyProperties(vo, lbdo);
        lbdo.setEnable(vo.getLbEnable());
        return lbdo;
    }
}
