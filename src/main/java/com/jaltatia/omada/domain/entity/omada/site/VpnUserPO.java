/*
 * VPN user document of the "vpnuser" collection, extending BaseEntryDO, with snake_case names for
 * its multi-word fields and userRemoteSubnets as an array of embedded IPSubnetsDO.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.BaseEntryDO;
import com.jaltatia.omada.domain.entity.omada.site.embed.IPSubnetsDO;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "vpnuser")
@Getter
@Setter
public class VpnUserPO extends BaseEntryDO {

    @Id
    private String id;

    @Field("client_mode")
    private Integer clientMode;

    @Field("max_connections")
    private Integer maxConnections;

    private String password;

    private List<String> servers;

    private String site;

    @Field("user_remote_subnets")
    private List<IPSubnetsDO> userRemoteSubnets;

    private String username;

    /**
     * A single String beside the servers list; nothing in this class keeps the two in step when
     * either one is set.
     */
    @Field("server_names")
    private String serverNames;
}
