/*
 * Builds the adopt reply for this device type from the shared adopt response, typed to
 * OsgAdoptDeviceInfo. It adds device capabilities, the WAN sections and static routing, and
 * Jackson leaves each one out of the JSON when it is null.
 */
package com.jaltatia.omada.device.message.body.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.adopt.osg.OsgDevCap;
import com.jaltatia.omada.device.message.body.BaseAdoptRespBody;
import com.jaltatia.omada.device.message.manage.config.osg.StaticRoutingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanBasicSettingConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv4Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanIpv6Config;
import com.jaltatia.omada.device.message.manage.config.osg.WanLoadBalanceConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanMacConfig;
import com.jaltatia.omada.device.message.manage.config.osg.WanOnlineDetectionConfig;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"key", "configVersion", "devCap", "deviceInfo","controllerSetting", "components"})
public class OsgAdoptRespBody extends BaseAdoptRespBody<OsgAdoptDeviceInfo> {
    @JsonProperty("devCap") private OsgDevCap devCap;
    @JsonProperty("wanBasicSetting") private WanBasicSettingConfig wanBasicSetting;
    // JSON keys come from the annotations, not the field names, so onLineDetection, wanIpv6Config
    // and loadBalance travel as onlineDetection, wanIpv6 and wanLoadBalance, and renaming a field
    // keeps the wire format.
    @JsonProperty("onlineDetection") private WanOnlineDetectionConfig onLineDetection;
    @JsonProperty("wanIpv4") private WanIpv4Config wanIpv4;
    @JsonProperty("wanIpv6") private WanIpv6Config wanIpv6Config;
    @JsonProperty("wanMac") private WanMacConfig wanMac;
    @JsonProperty("wanLoadBalance") private WanLoadBalanceConfig loadBalance;
    @JsonProperty("staticRouting") private StaticRoutingConfig staticRouting;

    // These explicit methods take the place of the equals and hashCode that @Data would generate.
    // Both reflect over every non-static, non-transient field, inherited ones included, so a new
    // field joins equality without edits here.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
