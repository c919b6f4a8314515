/*
 * Carries one radio's settings between the API and the domain RadioDO. Both converters return null
 * for null input and rely on BeanUtils.copyProperties, so a field moves only when RadioDO has a
 * property with the same name and an assignable type.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.RadioDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApRadioSettingVO {
    /**是否启用射频*/
    private Boolean radioEnable;

    /**信道宽度*/
    private String channelWidth;

    /**信道*/
    private String channel;

    /**发射功率*/
    private Integer txPower;

    /**实际功率等级or控制发射功率方式*/
    private Integer txPowerLevel;

    /**信道限制*/
    private Boolean channelLimitEnable;

    /**运行频率*/
    private Integer freq;

    public static ApRadioSettingVO transDOToVO(RadioDO radioDO) {
        if (radioDO == null) {
            return null;
        }
        ApRadioSettingVO vo = new ApRadioSettingVO();
        BeanUtils.copyProperties(radioDO, vo);
        return vo;
    }

    /**
     * Builds a new RadioDO, so any VO field left unset arrives in the DO as null rather than as a
     * stored value.
     */
    public static RadioDO transVOToDO(ApRadioSettingVO vo) {
        if (vo == null) {
            return null;
        }
        RadioDO rdo = new RadioDO();
        BeanUtils.copyProperties(vo, rdo);
        return rdo;
    }
}
