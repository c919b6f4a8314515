/*
 * Groups the five sections of a WAN port's settings. Each section is a separate config object with
 * its own JSON property and is omitted from the JSON when null. clone copies the whole tree: it
 * takes the shallow copy from the superclass and then replaces each non-null section with that
 * section's own clone. WanMacConfig and WanLoadBalanceConfig in turn copy their own lists.
 * toString, hashCode and equals reach the sections through reflection, so they rely on each
 * section's own toString, hashCode and equals.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * WAN口设置.
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "wanBasicSetting",
        "onlineDetection",
        "wanIpv4",
        "wanMac",
        "loadBalance"
})
public class WanSettingConfig extends CommonCloneable {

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

    // Two settings are equal only when all five sections are pairwise equal, with null matching
    // only null.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    /**
     * 实现对象的克隆方法.
     * 1. 在调用clone()之前，必须显式地实现Cloneable接口
     * 2. copy成员字段属性
     *
     * @return clone对象
     */
    @Override
    public Object clone() {
        // 继承父类的克隆（浅拷贝）实现
        WanSettingConfig clone = (WanSettingConfig) super.clone();
        // Each section is checked for null separately. An absent section stays null in the clone,
        // and a present one is swapped for a copy so the clone does not share it with the
        // original.
        WanBasicSettingConfig wanBasicSetting = clone.getWanBasicSettingConfig();
        if (wanBasicSetting != null) {
            clone.setWanBasicSettingConfig((WanBasicSettingConfig) wanBasicSetting.clone());
        }

        WanOnlineDetectionConfig wanOnlineDetectionConfig = clone.getWanOnlineDetectionConfig();
        if (wanOnlineDetectionConfig != null) {
            clone.setWanOnlineDetectionConfig((WanOnlineDetectionConfig) wanOnlineDetectionConfig.clone());
        }
        WanIpv4Config wanIpv4Config = clone.getWanIpv4Config();
        if (wanIpv4Config != null) {
            clone.setWanIpv4Config((WanIpv4Config) wanIpv4Config.clone());
        }

        // Example: a setting with only wanMac and loadBalance present yields a clone with new
        // copies of those two sections and null for the other three.
        WanMacConfig wanMacConfig = clone.getWanMacConfig();
        if (wanMacConfig != null) {
            clone.setWanMacConfig((WanMacConfig) wanMacConfig.clone());
        }

        WanLoadBalanceConfig wanLoadBalanceConfig = clone.getWanLoadBalanceConfig();
        if (wanLoadBalanceConfig != null) {
            clone.setWanLoadBalanceConfig((WanLoadBalanceConfig) wanLoadBalanceConfig.clone());
        }

        // The copy reaches only as deep as each section's own clone copies.
        return clone;
    }

    public WanBasicSettingConfig getWanBasicSettingConfig() {
        return wanBasicSettingConfig;
    }

    public WanOnlineDetectionConfig getWanOnlineDetectionConfig() {
        return wanOnlineDetectionConfig;
    }

    public WanIpv4Config getWanIpv4Config() {
        return wanIpv4Config;
    }

    public WanMacConfig getWanMacConfig() {
        return wanMacConfig;
    }

    public WanLoadBalanceConfig getWanLoadBalanceConfig() {
        return wanLoadBalanceConfig;
    }

    public void setWanBasicSettingConfig(WanBasicSettingConfig wanBasicSettingConfig) {
        this.wanBasicSettingConfig = wanBasicSettingConfig;
    }

    public void setWanOnlineDetectionConfig(WanOnlineDetectionConfig wanOnlineDetectionConfig) {
        this.wanOnlineDetectionConfig = wanOnlineDetectionConfig;
    }

    public void setWanIpv4Config(WanIpv4Config wanIpv4Config) {
        this.wanIpv4Config = wanIpv4Config;
    }

    public void setWanMacConfig(WanMacConfig wanMacConfig) {
        this.wanMacConfig = wanMacConfig;
    }

    public void setWanLoadBalanceConfig(WanLoadBalanceConfig wanLoadBalanceConfig) {
        this.wanLoadBalanceConfig = wanLoadBalanceConfig;
    }
}
