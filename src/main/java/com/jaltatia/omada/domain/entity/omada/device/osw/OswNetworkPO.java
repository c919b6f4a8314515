/*
 * Maps one document of the oswnetwork collection, with Lombok accessors. The relay and server
 * settings are nested objects stored under dhcp_relay and dhcp_server, and ip holds a nested
 * OswIpSettingPO.
 */
package com.jaltatia.omada.domain.entity.omada.device.osw;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "oswnetwork")
@Getter
@Setter
public class OswNetworkPO {

    /**
     * Mapped to the document's _id.
     */
    @Id
    private String id;

    @Field("dhcp_relay")
    private DhcpRelayPO dhcpRelay;

    @Field("dhcp_server")
    private DhcpServerPO dhcpServer;

    private OswIpSettingPO ip;

    private String mac;

    private Integer mode;

    private String name;

    private String site;

    private Integer status;

    private Integer vlan;
}
