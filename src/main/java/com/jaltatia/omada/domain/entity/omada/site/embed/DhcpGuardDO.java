/*
 * Embedded MongoDB value that pairs an enable flag with two DHCP server address strings.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
@ToString
public class DhcpGuardDO {
    private Boolean enable;
    @Field("dhcp_svr1")
    private String dhcpSvr1;
    @Field("dhcp_svr2")
    private String dhcpSvr2;
}
