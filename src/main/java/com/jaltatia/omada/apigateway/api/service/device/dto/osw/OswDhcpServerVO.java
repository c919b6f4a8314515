/*
 * Builds a switch interface's DHCP server view from its stored record with Spring's copy by
 * property name.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.domain.entity.omada.device.osw.DhcpServerPO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * DHCP server of a switch network interface; copied by property name to and from DhcpServerPO.
 */
@Getter
@Setter
@ToString
public class OswDhcpServerVO {
    private String ip;

    private String netmask;

    private String priDns;

    private String sndDns;

    private Integer leasetime;

    private String gateway;

    private String option138;

    /**
     * Returns null for a null PO.
     */
    public static OswDhcpServerVO fromPO(DhcpServerPO dhcpServerPO) {
        if (dhcpServerPO == null) {
            return null;
        }
        OswDhcpServerVO vo = new OswDhcpServerVO();
        // Only properties whose names and types match on both classes are copied. A PO property
        // named differently from these fields is left out with no error.
        BeanUtils.copyProperties(dhcpServerPO, vo);
        return vo;
    }
}
