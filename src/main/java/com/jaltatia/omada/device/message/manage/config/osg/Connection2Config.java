/*
 * Holds a second connection's protocol, server and static addressing values as strings for JSON.
 * Null fields are left out and the rest are written in the order listed below. Lombok's equality
 * compares these eight fields.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@EqualsAndHashCode
@JsonPropertyOrder({ "mainProto", "proto", "server", "ipaddr", "netmask", "gateway", "dns1", "dns2" })
public class Connection2Config extends CommonCloneable {
    @JsonProperty("mainProto")
    private String mainProto;
    @JsonProperty("proto")
    private String proto;
    @JsonProperty("server")
    private String server;
    @JsonProperty("ipaddr")
    private String ipaddr;
    @JsonProperty("netmask")
    private String netmask;
    @JsonProperty("gateway")
    private String gateway;
    @JsonProperty("dns1")
    private String dns1;
    @JsonProperty("dns2")
    private String dns2;
}
