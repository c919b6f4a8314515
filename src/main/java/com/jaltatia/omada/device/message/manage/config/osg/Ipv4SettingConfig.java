/*
 * Jackson-mapped model of one WAN port's IPv4 connection settings: addressing, DNS, dial-up
 * credentials and timing, MTU, VLAN and a nested second-connection block. Lombok generates the
 * accessors, and equals, hashCode and toString include the inherited base fields. Null fields are
 * left out when written, and clone copies the nested block as well.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.val;

/**
 * Keys come out in the listed order. Names such as portId and connect have no field in this class,
 * and null values are skipped, so a key appears only when it has a value.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@JsonPropertyOrder(value = {"portId", "proto", "username", "password", "ipFromIsp", "ipaddr", "netmask",
        "gateway", "unicast", "dns1", "dns2", "hostname", "linkType", "redialInterval", "startTime", "endTime",
        "service", "mtu", "vlanId", "qosTag", "connection2", "connect"})
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Ipv4SettingConfig extends BaseWanSettingConfig {
    @JsonProperty(value = "proto")
    private String proto;

    // The JSON key is all lower case, "username", while the Java field is userName.
    @JsonProperty(value = "username")
    private String userName;

    @JsonProperty(value = "password")
    private String password;

    @JsonProperty(value = "ipFromIsp")
    private String ipFromIsp;
    @JsonProperty(value = "ipaddr")
    private String ipaddr;
    @JsonProperty(value = "netmask")
    private String netmask;
    @JsonProperty(value = "gateway")
    private String gateway;
    @JsonProperty(value = "unicast")
    private String unicast;
    @JsonProperty(value = "dns1")
    private String dns1;

    @JsonProperty(value = "dns2")
    private String dns2;
    @JsonProperty(value = "hostname")
    private String hostname;
    @JsonProperty(value = "linkType")
    private String linkType;

    @JsonProperty(value = "redialInterval")
    private Integer redialInterval;
    @JsonProperty(value = "startTime")
    private String startTime;
    @JsonProperty(value = "endTime")
    private String endTime;
    @JsonProperty(value = "service")
    private String service;

    @JsonProperty(value = "mtu")
    private Integer mtu;
    @JsonProperty(value = "vlanId")
    private Integer vlanId;
    @JsonProperty(value = "qosTag")
    private Integer qosTag;

    // This field is the only reference-type field that clone replaces; every other field here is a
    // String or Integer.
    @JsonProperty(value = "connection2")
    private Connection2Config connection2Config;

    // Starts from the shallow copy returned by the superclass clone. It then swaps in
    // connection2's own clone(), so the copy does not keep the original's reference. When
    // connection2 is null, the copy also keeps null.
    @Override
    public Object clone() {
        Ipv4SettingConfig ipv4SettingConfig = (Ipv4SettingConfig) super.clone();
        val connection2Config = ipv4SettingConfig.getConnection2Config();
        if(null != connection2Config){
            ipv4SettingConfig.setConnection2Config((Connection2Config) connection2Config.clone() );
        }
        return ipv4SettingConfig;
    }
}
