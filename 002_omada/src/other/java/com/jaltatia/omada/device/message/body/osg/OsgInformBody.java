/*
 * Jackson-mapped OSG inform body that groups device info, ports, traffic, network traffic,
 * clients, ARP, log and client traffic under fixed JSON keys. On read, any JSON key with no
 * matching field is kept in an extra map, and on write that map is flattened back into top-level
 * keys, so unknown data survives a round trip. Equality, hashing and text form are all built by
 * reflection over the fields, including the extra map.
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
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgNetTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPort;
import com.jaltatia.omada.device.message.manage.inform.osg.InformOsgPortTraffic;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgInformDeviceInfo;
import com.jaltatia.omada.device.message.manage.inform.osg.OsgSysLog;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Only deviceInfo has a fixed position at the front; the other keys follow it in Jackson's default
 * order.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(value = {"deviceInfo"})
public class OsgInformBody extends BaseInformBody {
    @JsonProperty(value = "deviceInfo")
    private OsgInformDeviceInfo deviceInfo;

    @JsonProperty(value = "portInfo")
    private InformOsgPort portInfo;

    @JsonProperty(value = "trafficStat")
    private InformOsgPortTraffic trafficStat;

    @JsonProperty(value = "networkTraffic")
    private InformOsgNetTraffic netTraffic;

    @JsonProperty(value = "client")
    private InformOsgClient client;

    @JsonProperty(value = "arp")
    private InformArp arp;

    @JsonProperty(value = "log")
    private OsgSysLog systemLog;

    @JsonProperty(value = "clientTraffic")
    private InformClientTraffic clientTraffic;

    // It is marked ignored so that it is not written as a nested additionalProperties object; the
    // any-getter flattens its entries instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Reflection also covers the extra map, so the hash changes whenever a setter or
        // setAdditionalProperty runs.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    @Override
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    @Override
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }
}
