/*
 * Embedded MongoDB value for a DHCP pool: an on/off flag, start and end addresses, DNS servers,
 * lease time, gateway, upstream host address and option strings.
 */
package com.jaltatia.omada.domain.entity.omada.site.embed;

import lombok.Data;
import lombok.ToString;
import org.springframework.data.mongodb.core.mapping.Field;

@Data
@ToString
public class DhcpSettingsDO {
    private Boolean enable;

    @Field("ipaddr_start")
    private String ipaddrStart;

    @Field("ipaddr_end")
    private String ipaddrEnd;

    /**
     * The range bounds are Long and sit next to the string addresses; this class does no
     * conversion between the two forms.
     */
    @Field("ip_range_start")
    private Long ipRangeStart;

    @Field("ip_range_end")
    private Long ipRangeEnd;

    private String dhcpns;

    // 首选DNS
    @Field("pri_dns")
    private String priDns;

    // 备用DNS
    @Field("snd_dns")
    private String sndDns;

    // 租约时间
    private Integer leasetime;

    // 网关地址
    private String gateway;

    // 上级主机地址
    @Field("host_ip")
    private String hostIP;

    private String option60;

    private String option66;

    private String option138;

}
