/*
 * Groups five WAN sub-configurations into one JSON object. Its keys come out in the order
 * wanBasicSetting, onlineDetection, wanIpv4, wanMac, loadBalance, and null sections are left out.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"wanBasicSetting","onlineDetection","wanIpv4","wanMac","loadBalance"})
public class WanSettingConfig {

    // Each field name differs from its JSON key, so the payload uses the short key, for example
    // "loadBalance" rather than wanLoadBalanceConfig.
    @JsonProperty("wanBasicSetting")
    private WanBasicSettingConfig wanBasicSettingConfig;
    @JsonProperty("onlineDetection")
    private WanOnlineDetectionConfig wanOnlineDetectionConfig;
    @JsonProperty("wanIpv4")
    private WanIpv4Config wanIpv4Config;
    @JsonProperty("wanMac")
    private WanMacConfig wanMacConfig;
    @JsonProperty("loadBalance")
    private WanLoadBalanceConfig wanLoadBalanceConfig;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality delegates to each nested config's own equals, and a null section equals only
        // another null section.
        return EqualsBuilder.reflectionEquals(this, obj);
    }
}
