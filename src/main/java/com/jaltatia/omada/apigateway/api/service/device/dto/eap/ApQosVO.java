/*
 * Holds WMM-related QoS switches and converts them to and from the domain object with
 * BeanUtils.copyProperties. A field transfers only while its name and type match on both sides, so
 * renaming one silently drops it.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApQosSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApQosVO {
    /**无线多媒体优化 (WMM) 是否打开*/
    private Boolean wmmEnable;
    /**无响应是否打开*/
    private Boolean noAcknowledgement;
    /**是否打开DHP*/
    private Boolean deliveryEnable;

    public static ApQosVO transDOToVO(ApQosSettingDO qosSettingDO) {
        if (qosSettingDO == null) {
            return null;
        }
        ApQosVO vo = new ApQosVO();
        BeanUtils.copyProperties(qosSettingDO, vo);
        return vo;
    }

    /**
     * Null returns null; the DO is new, so properties it has that the VO lacks keep their initial
     * values.
     */
    public static ApQosSettingDO transVOToDO(ApQosVO vo) {
        if (vo == null) {
            return null;
        }
        ApQosSettingDO aqsdo = new ApQosSettingDO();
        BeanUtils.copyProperties(vo, aqsdo);
        return aqsdo;
    }
}
