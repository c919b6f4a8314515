/*
 * Converts an AP or switch IP setting between the domain object and this bean, in both directions,
 * using Spring's copy by property name. The class-level validation annotation checks the whole
 * object at once instead of field by field.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto;

import com.jaltatia.omada.apigateway.api.validation.annotation.ValidIpSetting;
import com.jaltatia.omada.domain.entity.omada.device.embed.IpSettingDO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * IP address setting of an AP or switch. Which fields are needed depends on mode, "dhcp" or
 * "static"; IpSettingValidator checks them.
 */
@Getter
@Setter
@ToString
@ValidIpSetting
public class IpSettingVO {
    private String mode;

    private String configIp;

    private String configMask;

    private String configGate;

    private Boolean fallback;

    private String fallbackIp;

    private String fallbackMask;

    private String fallbackGate;

    private String preferredDNS;

    private String alternateDNS;

    /**
     * Returns null for a null DO.
     */
    public static IpSettingVO transDOToVO(IpSettingDO ipSettingDO) {
        if (ipSettingDO == null) {
            return null;
        }
        IpSettingVO vo = new IpSettingVO();
        // BeanUtils.copyProperties pairs readable source properties with writable target
        // properties by name and assignable type. A property present on only one side is skipped
        // without error, and null values are copied too.
        BeanUtils.copyProperties(ipSettingDO, vo);
        return vo;
    }

    /**
     * Returns null for a null VO.
     */
    public static IpSettingDO transVOToDO(IpSettingVO ipSettingVO) {
        if (ipSettingVO == null) {
            return null;
        }
        IpSettingDO ipSettingDO = new IpSettingDO();
        // The same name-based copy runs in reverse, so renaming a field on either class silently
        // stops it from transferring.
        BeanUtils.copyProperties(ipSettingVO, ipSettingDO);
        return ipSettingDO;
    }
}
