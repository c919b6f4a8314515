/*
 * Describes a per-device SSID override exchanged with the API, with bean-validation constraints on
 * index, globalSsid and enable. Two static converters map lists between this view and the stored
 * override entity, copying same-named fields by property and handling the key by hand. The
 * entity's personalKey travels here as psk; on the way back, psk becomes personalKey and the
 * entity's own psk is cleared.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.eap;

import com.jaltatia.omada.domain.entity.omada.device.eap.SsidOverrideDO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

@Getter
@Setter
@ToString
public class SsidOverrideVO {

    @NotNull
    private Integer index;

    @NotNull
    private String  globalSsid;

    private Integer bandInfo;

    private Integer security;

    @NotNull
    private Boolean enable;

    private Boolean vlanEnable;

    private Integer vlanId;

    private String  ssid;

    private String  psk;

    public static List<SsidOverrideVO> transDOsToVOs(List<SsidOverrideDO> ssidOverrideDOS) {
        // A null list maps to null, while an empty list maps to an empty list.
        if (ssidOverrideDOS == null) {
            return null;
        }
        List<SsidOverrideVO> ssidOverrideVOS = new ArrayList<>();
        for (SsidOverrideDO ssidOverrideDO : ssidOverrideDOS) {
            SsidOverrideVO ssidOverrideVO = new SsidOverrideVO();
            BeanUtils.copyProperties(ssidOverrideDO, ssidOverrideVO);
            // Set after copyProperties, so psk carries the personalKey value and replaces any psk
            // copied by name.
            ssidOverrideVO.setPsk(ssidOverrideDO.getPersonalKey());
            ssidOverrideVOS.add(ssidOverrideVO);
        }
        return ssidOverrideVOS;
    }

    public static List<SsidOverrideDO> transVOsToDOs(List<SsidOverrideVO> ssidOverrideVOS) {
        if (ssidOverrideVOS == null) {
            return null;
        }
        List<SsidOverrideDO> ssidOverrideDOS = new ArrayList<>();
        for (SsidOverrideVO vo : ssidOverrideVOS) {
            SsidOverrideDO ssidOverrideDO = new SsidOverrideDO();
            BeanUtils.copyProperties(vo, ssidOverrideDO);
            ssidOverrideDO.setPersonalKey(vo.getPsk());
            // copyProperties may have copied this view's psk into the entity's psk; clearing it
            // leaves the key only in personalKey.
            ssidOverrideDO.setPsk(null);
            ssidOverrideDOS.add(ssidOverrideDO);
        }
        return ssidOverrideDOS;
    }
}
