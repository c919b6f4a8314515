/*
 * Converts a switch DHCP relay record into a view object that has no fields. The result carries
 * meaning only by being non-null.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.domain.entity.omada.device.osw.DhcpRelayPO;

import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * DHCP relay of a switch network interface. DhcpRelayPO holds no fields, so neither does this;
 * its presence alone selects relay mode.
 */
@ToString
public class OswDhcpRelayVO {

    /**
     * Returns null for a null PO.
     */
    public static OswDhcpRelayVO fromPO(DhcpRelayPO dhcpRelayPO) {
        if (dhcpRelayPO == null) {
            return null;
        }
        OswDhcpRelayVO vo = new OswDhcpRelayVO();
        // With no properties on either side, this copy moves nothing, and the returned object
        // serves only as a non-null marker.
        BeanUtils.copyProperties(dhcpRelayPO, vo);
        return vo;
    }
}
