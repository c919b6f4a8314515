/*
 * Represents a switch network for the API, built from either a stored network record or a site LAN
 * network. fromPO copies identifiers, status and mode and hands the IP, DHCP server and DHCP relay
 * parts to their own converters. fromLanNetwork keeps only id, name and VLAN and fills the rest
 * with fixed defaults. Both return an empty object rather than null for null input. Name and VLAN
 * are declared as sortable query fields for the Record base.
 */
package com.jaltatia.omada.apigateway.api.service.device.dto.osw;

import com.jaltatia.omada.common.constant.NetworkStatus;
import com.jaltatia.omada.common.cache.query.Record;
import com.jaltatia.omada.common.cache.query.annotation.QueryField;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswNetworkPO;
import com.jaltatia.omada.domain.entity.omada.site.LanNetworkDO;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class OswNetworkVO extends Record {

    @Getter
    @Setter
    private String id;

    @Getter
    @Setter
    private Boolean mvlan;

    @Getter
    @Setter
    @QueryField(name = "name", sortable = true)
    private String  name;

    @Getter
    @Setter
    @QueryField(name = "vlan", sortable = true)
    private Integer vlan;

    @Getter
    @Setter
    private Integer status;

    @Getter
    @Setter
    private OswIpSettingVO ip;

    @Getter
    @Setter
    @NotNull
    private Integer mode;

    @Getter
    @Setter
    private OswDhcpServerVO dhcpServer;

    @Getter
    @Setter
    private OswDhcpRelayVO dhcpRelay;

    /**
     * The copy is field by field; what happens to a null IP, DHCP server or relay part depends on
     * the fromPO of OswIpSettingVO, OswDhcpServerVO and OswDhcpRelayVO.
     */
    public static OswNetworkVO fromPO(OswNetworkPO oswNetworkPO) {
        OswNetworkVO oswNetworkVO = new OswNetworkVO();
        if (oswNetworkPO == null) {
            return oswNetworkVO;
        }

        oswNetworkVO.setId(oswNetworkPO.getId());
        oswNetworkVO.setName(oswNetworkPO.getName());
        oswNetworkVO.setVlan(oswNetworkPO.getVlan());
        oswNetworkVO.setStatus(oswNetworkPO.getStatus());
        oswNetworkVO.setMode(oswNetworkPO.getMode());
        oswNetworkVO.setIp(OswIpSettingVO.fromPO(oswNetworkPO.getIp()));
        oswNetworkVO.setDhcpServer(OswDhcpServerVO.fromPO(oswNetworkPO.getDhcpServer()));
        oswNetworkVO.setDhcpRelay(OswDhcpRelayVO.fromPO(oswNetworkPO.getDhcpRelay()));
        return oswNetworkVO;
    }

    // Builds a switch network from a LAN network, using a default fallback IP setting
    public static OswNetworkVO fromLanNetwork(LanNetworkDO lanNetworkDO){
        OswNetworkVO oswNetworkVO = new OswNetworkVO();
        if (lanNetworkDO == null) {
            return oswNetworkVO;
        }

        oswNetworkVO.setId(lanNetworkDO.getId());
        oswNetworkVO.setName(lanNetworkDO.getName());
        oswNetworkVO.setVlan(lanNetworkDO.getVlan());

        // Status and mode are fixed constants here and are not read from the LAN network; DHCP
        // server and relay are never set, so they stay null.
        oswNetworkVO.setStatus(NetworkStatus.DEFAULT_STATUS);
        oswNetworkVO.setMode(0);
        OswIpSettingVO oswIpSettingVO = new OswIpSettingVO();
        oswIpSettingVO.setMode(1);
        oswIpSettingVO.setFallback(true);
        oswIpSettingVO.setFallbackIp("192.168.0.1");
        oswIpSettingVO.setFallbackMask("255.255.255.0");
        oswIpSettingVO.setFallbackGate(null);
        oswNetworkVO.setIp(oswIpSettingVO);
        return oswNetworkVO;
    }

}
