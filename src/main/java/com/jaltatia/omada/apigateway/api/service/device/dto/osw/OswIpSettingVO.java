/*
 * Builds a switch interface's IP view from its stored setting. It turns the string mode into a
 * number and renames the config and DNS fields by hand.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.common.constant.IpMode;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswIpSettingPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * IP setting of a switch network interface. mode is 1 for DHCP and 0 for a static address.
 */
@Getter
@Setter
@ToString
public class OswIpSettingVO {
    private Integer mode;

    private String ip;

    private String netmask;

    private String gateway;

    private String preDns;

    private String secDns;

    private Boolean fallback;

    private String fallbackIp;

    private String fallbackMask;

    private String fallbackGate;

    private String option12;

    /**
     * Returns null for a null PO. Any stored mode other than "dhcp" is shown as static.
     */
    public static OswIpSettingVO fromPO(OswIpSettingPO oswIpSettingPO) {
        if (oswIpSettingPO == null) {
            return null;
        }
        OswIpSettingVO vo = new OswIpSettingVO();
        // The DHCP constant sits on the left of equals, so a null stored mode gives 0 instead of a
        // NullPointerException. For example, the DHCP value gives 1, while any other string or
        // null gives 0.
        vo.setMode(IpMode.DHCP.value.equals(oswIpSettingPO.getMode()) ? 1 : 0);
        // Fields are mapped by hand because the names differ: configIp becomes ip, preferredDNS
        // becomes preDns, and alternateDNS becomes secDns. A copy by property name would miss
        // them.
        vo.setIp(oswIpSettingPO.getConfigIp());
        vo.setNetmask(oswIpSettingPO.getConfigMask());
        vo.setGateway(oswIpSettingPO.getConfigGate());
        vo.setPreDns(oswIpSettingPO.getPreferredDNS());
        vo.setSecDns(oswIpSettingPO.getAlternateDNS());
        vo.setFallback(oswIpSettingPO.getFallback());
        vo.setFallbackIp(oswIpSettingPO.getFallbackIp());
        vo.setFallbackMask(oswIpSettingPO.getFallbackMask());
        vo.setFallbackGate(oswIpSettingPO.getFallbackGate());
        vo.setOption12(oswIpSettingPO.getOption12());
        return vo;
    }
}
