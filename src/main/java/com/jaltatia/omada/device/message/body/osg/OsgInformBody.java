/*
 * Inform message body for an OSG device's status: device info, ports, traffic, clients, ARP, logs,
 * port forwarding, DDNS, VPN and routing data, each as an optional nested object. Jackson binds
 * known keys to the typed fields. Any other top-level key goes through the any-setter into
 * additionalProperties, and the any-getter writes those entries back out as top-level keys.
 * Equality, hash code and toString work by reflection over the fields, so the extra-properties map
 * counts too.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.BaseInformBody;
import com.jaltatia.omada.device.message.manage.inform.osg.InformArp;
import com.jaltatia.omada.device.message.manage.inform.osg.InformClientTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgClient;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgDDns;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgNetTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPort;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPortTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.InformPortForwardingStats;
import com.jaltatia.omada.device.message.manage.inform.osg.InformVpnStats;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformRouting;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgSysLog;
import lombok.Getter;
import lombok.Setter;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"deviceInfo"})
public class OsgInformBody extends BaseInformBody {

    @JsonProperty("deviceInfo")
    private OsgInformDeviceInfo deviceInfo;

    @JsonProperty("portInfo")
    private InformOsgPort portInfo;

    @JsonProperty("trafficStat")
    private InformOsgPortTraffic trafficStat;

    // Several fields have Java names that differ from their JSON keys: networkTraffic, log,
    // portforward, ddns and vpn bind to netTraffic, systemLog, portForwardingStats, osgDDns and
    // vpnStats.
    @JsonProperty("networkTraffic")
    private InformOsgNetTraffic netTraffic;

    @JsonProperty("client")
    private InformOsgClient client;

    @JsonProperty("arp")
    private InformArp arp;

    @JsonProperty("log")
    private OsgSysLog systemLog;

    @JsonProperty("clientTraffic")
    private InformClientTraffic clientTraffic;

    @JsonProperty("portforward")
    private InformPortForwardingStats portForwardingStats;

    @JsonProperty("ddns")
    private InformOsgDDns osgDDns;

    @JsonProperty("vpn")
    private InformVpnStats vpnStats;

    @JsonProperty("routingTable")
    private OsgInformRouting routingTable;

    // The map is ignored as a property itself, so it is not written as a nested
    // additionalProperties object; its entries reach the JSON only through the any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @Override
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // HashMap.put replaces an earlier value, so if the same unknown key arrives twice, the
        // later value is kept.
        additionalProperties.put(name, value);
    }

}
