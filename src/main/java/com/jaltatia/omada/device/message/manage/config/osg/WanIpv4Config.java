/*
 * Wraps a list of IPv4 settings under the JSON key "settings", leaving a null list out. toString,
 * equals and hashCode work by reflection. clone copies deeply by cloning each Ipv4SettingConfig
 * into a new list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.util.CollectionUtils;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("settings")
public class WanIpv4Config extends CommonCloneable {

    /**
     * The field name differs from the JSON key "settings", so renaming the field leaves the JSON
     * unchanged.
     */
    @JsonProperty("settings")
    private List<Ipv4SettingConfig> ipv4SettingConfigList;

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
    public Object clone() {
        WanIpv4Config config = (WanIpv4Config) super.clone();
        List<Ipv4SettingConfig> originalSettings = config.getIpv4SettingConfigList();
        // Only a non-empty list is rebuilt: for two settings, the copy gets a new list of two
        // clones in the same order. A null or empty list keeps the reference super.clone returned,
        // and a null element throws NullPointerException.
        if (!CollectionUtils.isEmpty(originalSettings)) {
            List<Ipv4SettingConfig> settings = new ArrayList<>(originalSettings.size());
            for (Ipv4SettingConfig wanPort : originalSettings) {
                settings.add((Ipv4SettingConfig) wanPort.clone());
            }
            config.setIpv4SettingConfigList(settings);
        }
        return config;
    }
}
