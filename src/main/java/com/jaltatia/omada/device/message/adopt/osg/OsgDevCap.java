/*
 * Capability report of an OSG device: per-port info, an IPsec count and Integer feature flags,
 * with nulls omitted on output. Unknown keys are captured and written back, so
 * {"ipsecNum":4,"foo":1} gives ipsecNum=4 and additionalProperties {foo=1}, and serializing it
 * again emits both keys.
 */
package com.jaltatia.omada.device.message.adopt.osg;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({})
@Data
public class OsgDevCap {

    // Package-private rather than private, yet @Data still generates its getter and setter; the
    // JSON key portInfos differs from the field name.
    @JsonProperty("portInfos")
    List<OsgPortInfo> portInfoList;

    @JsonProperty("ipsecNum")
    private Integer ipsecNum;

    @JsonProperty("supportAclDisable")
    private Integer supportAclDisable;

    @JsonProperty("supportVpnVerify")
    private Integer supportVpnVerify;

    /**
     *     是否支持客户端的VPN静态路由。
     */
    @JsonProperty("supportRoutingVpnClient")
    private Integer supportRoutingVpnClient;

    // Initial capacity 2 only sizes the map; it grows as more unknown keys arrive.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>(2);
    // Jackson builds the object through this no-argument constructor before setting the fields.
    public OsgDevCap() {}

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Reflection hashing and equality cover portInfoList, so list comparison depends on how
    // OsgPortInfo defines equality.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
