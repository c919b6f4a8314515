/*
 * Lombok bean for a LAN's DHCP server options. Only enable is constrained, so a request without it
 * fails validation, while the range, DNS, lease and option fields may be null.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.wirednetwork.vo.embed;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * DHCP server settings of a LAN network; copied by property name to and from DhcpSettingsDO.
 */
@KeepClass
@Getter
@Setter
@ToString
public class DhcpSettingsVO {
    @NotNull(message = "DhcpSettings parameter [enable] should not be null.")
    private Boolean enable;

    private String ipaddrStart;

    private String ipaddrEnd;

    /**
     * The address range is held twice, as address strings and as Long values. This class keeps no
     * link between the two forms.
     */
    private Long ipRangeStart;

    private Long ipRangeEnd;

    private String dhcpns;

    private String priDns;

    private String sndDns;

    private Integer leasetime;

    private String gateway;

    private String hostIP;

    private String option60;

    private String option66;

    private String option138;
}
