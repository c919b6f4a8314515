/*
 * Carries storm control settings for unknown unicast, multicast and broadcast traffic. Field
 * annotations and the class-level @ValidStormCtrl check it, and fromDO builds it from StormCtrlDO.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.apigateway.api.validation.annotation.ValidStormCtrl;
import com.jaltatia.omada.common.spring.validate.anons.NumberSet;
import com.jaltatia.omada.domain.entity.omada.site.embed.StormCtrlDO;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
@ValidStormCtrl
public class StormCtrlVO {
    @NotNull(message = "StormCtrl parameter [unknownUnicastEnable] should not be null")
    private Boolean unknownUnicastEnable;
    /**
     * The rate fields carry no field-level constraint; only their enable flags must be non-null.
     */
    private Integer unknownUnicast;
    @NotNull(message = "StormCtrl parameter [multicastEnable] should not be null")
    private Boolean multicastEnable;
    private Integer multicast;
    @NotNull(message = "StormCtrl parameter [broadcastEnable] should not be null")
    private Boolean broadcastEnable;
    private Integer broadcast;
    /**
     * action is the only value with both constraints, so it must be present and equal 0 or 1.
     */
    @NotNull(message = "StormCtrl parameter [action] should not be null")
    @NumberSet(value = {0, 1}, message = "StormCtrl parameter [action] should be 0 or 1")
    private Integer action;
    @Range(min = 1, max = 3600, message = "StormCtrl parameter [recoverTime] should between 1 and 3600s")
    private Integer recoverTime;

    /**
     * Returns null for null; otherwise BeanUtils copies the same-named properties.
     */
    public static StormCtrlVO fromDO(StormCtrlDO stormCtrlDO) {
        if (stormCtrlDO == null) {
            return null;
        }
        StormCtrlVO stormCtrlVO = new StormCtrlVO();
        BeanUtils.copyProperties(stormCtrlDO, stormCtrlVO);
        return stormCtrlVO;
    }
}
