/*
 * Holds DHCP server settings for JSON: an enable flag, an address range, DNS values, lease time,
 * gateway, host address and three option strings. Null fields are left out and equality and
 * hashing compare fields by reflection. clone() is inherited from CommonCloneable, and every field
 * is an immutable Integer or String.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder ({
    "enable", "ipaddr_start", "ipaddr_end", "dns", "pri_dns", "snd_dns", "leasetime", 
    "gateway", "hostIP", "option60", "option66", "option138"
})
public class DhcpSettingsConfig extends CommonCloneable {
    @JsonProperty("enable")
    private Integer enable;
    // The start and end of the range are plain strings; nothing here checks their format or that
    // the start comes before the end.
    @JsonProperty("ipaddrStart")
    private String ipaddrStart;
    @JsonProperty("ipaddrEnd")
    private String ipaddrEnd;
    // The field is named dhcpns, but it maps to the JSON key "dns" through Lombok's getDhcpns and
    // setDhcpns.
    @JsonProperty("dns")
    private String dhcpns;
    @JsonProperty("priDns")
    private String priDns;
    @JsonProperty("sndDns")
    private String sndDns;
    @JsonProperty("leasetime")
    private Integer leasetime;
    @JsonProperty("gateway")
    private String gateway;
    @JsonProperty("hostIP")
    private String hostIP;
    @JsonProperty("option60")
    private String option60;
    @JsonProperty("option66")
    private String option66;
    @JsonProperty("option138")
    private String option138;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
