/*
 * Converts per-port LAN settings between the domain list and the API list in both directions, with
 * one new object per element in the same order, each filled by BeanUtils.copyProperties matching
 * by name and type. localVlanId is range-checked only when bean validation runs on this object: 0
 * or 4095 fails, 1 and 4094 pass, and null passes because the constraint ignores null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.ApLanPortSettingDO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Range;
import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class ApLanPortSettingVO {
    /**端口名称*/
    private String lanPort;

    /**是否支持VLAN*/
    private Boolean supportVlan;

    /**是否开启本地VLAN*/
    private Boolean localVlanEnable;

    /**本地VLAN*/
    @Range(min = 1, max = 4094, message = "Value of local vlan id is from 1 to 4094.")
    private Integer localVlanId;

    /**是否支持POE*/
    private Boolean supportPoe;

    /**是否开启POE输出*/
    private Boolean poeOutEnable;

    /**
     * A null list gives null, and an empty list gives a new empty list.
     */
    public static List<ApLanPortSettingVO> transDOsToVOs(List<ApLanPortSettingDO> lanPortSettings) {
        if (lanPortSettings == null) {
            return null;
        }
        List<ApLanPortSettingVO> list = new ArrayList<>();
        for (ApLanPortSettingDO alpsdo : lanPortSettings) {
            ApLanPortSettingVO vo = new ApLanPortSettingVO();
            BeanUtils.copyProperties(alpsdo, vo);
            list.add(vo);
        }
        return list;
    }

    /**
     * Mirror of transDOsToVOs; DO properties with no VO counterpart keep their initial values.
     */
    public static List<ApLanPortSettingDO> transVOToDO(List<ApLanPortSettingVO> voList) {
        if (voList == null) {
            return null;
        }
        List<ApLanPortSettingDO> list = new ArrayList<>();
        for (ApLanPortSettingVO vo : voList) {
            ApLanPortSettingDO alpsdo = new ApLanPortSettingDO();
            BeanUtils.copyProperties(vo, alpsdo);
            list.add(alpsdo);
        }
        return list;
    }
}
