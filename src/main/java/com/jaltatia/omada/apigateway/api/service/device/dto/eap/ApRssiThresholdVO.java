/*
 * Carries the RSSI threshold setting. The enable flag is named rssiEnable here but enable in the
 * domain object, so both converters set it explicitly after copyProperties has moved the
 * same-named threshold.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.RssiThresholdDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApRssiThresholdVO {
    /**是否开启*/
    private Boolean rssiEnable;

    /**RSSI门限*/
    @Range(min = -95, max = 0, message = "Value of rssi threshold is from -95 to 0.")
    private Integer threshold;

    /**
     * The explicit setRssiEnable is required; without it the flag would stay null.
     */
    public static ApRssiThresholdVO transDOToVO(RssiThresholdDO thresholdDO) {
        if (thresholdDO == null) {
            return null;
        }
        ApRssiThresholdVO vo = new ApRssiThresholdVO();
        BeanUtils.copyProperties(thresholdDO, vo);
        vo.setRssiEnable(thresholdDO.getEnable());
        return vo;
    }

    /**
     * Validation of threshold must happen before this call: -96 or 1 fails, -95 and 0 pass, and
     * null passes.
     */
    public static RssiThresholdDO transVOToDO(ApRssiThresholdVO vo) {
        if (vo == null) {
            return null;
        }
        RssiThresholdDO rtdo = new RssiThresholdDO();
        BeanUtils.copyProperties(vo, rtdo);
        rtdo.setEnable(vo.getRssiEnable());
        return rtdo;
    }
}
