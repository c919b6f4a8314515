/*
 * Jackson-mapped model of one WAN port's IPv6 settings: addressing, prefix and delegation sizes,
 * DNS, gateway, PPP sharing and credentials. Lombok generates the accessors, and equals, hashCode
 * and toString include the base fields.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Null fields are left out of the JSON, and there is no key ordering.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Ipv6SettingConfig extends BaseWanSettingConfig {
    @JsonProperty(value = "enable")
    private Integer enable;
    @JsonProperty("proto")
    private String proto;
    /**
     * Lombok names the accessors getGetIpv6 and setGetIpv6.
     */
    @JsonProperty("getIpv6")
    private String getIpv6;
    @JsonProperty("prefix")
    private Integer prefix;

    @JsonProperty("pdSize")
    private Integer pdSize;

    @JsonProperty("dns")
    private String dns;
    @JsonProperty("priDns")
    private String priDns;

    @JsonProperty("sndDns")
    private String sndDns;

    @JsonProperty("addr")
    private String addr;

    @JsonProperty("pfLen")
    private Integer pfLen;
    @JsonProperty("gw")
    private String gw;

    @JsonProperty("pppShare")
    private Integer pppShare;
    /**
     * The key is camel-cased "userName", unlike the "username" key in the IPv4 model.
     */
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("password")
    private String password;
    @JsonProperty("specificIp")
    private String specificIp;
}
