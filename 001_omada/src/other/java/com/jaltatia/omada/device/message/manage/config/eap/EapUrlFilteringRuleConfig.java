/*
 * One URL filtering rule as JSON, with keys in the declared property order and null fields
 * omitted. Its sources link the rule to SSID and radio pairs, and urls holds the text patterns it
 * covers. Equality and hashing are worked out by reflection.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BandSsidEntry;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * URL过滤规则
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@JsonPropertyOrder({
        "id", "index", "operation", "policy", "type", "sources", "urls"
})
public class EapUrlFilteringRuleConfig extends BaseListEntry {
    /**
     * 优先级
     */
    @JsonProperty("index")
    private Integer index;

    /**
     * 策略
     */
    @JsonProperty("policy")
    private Integer policy;

    /**
     * 关联配置
     */
    @JsonProperty("sources")
    private List<BandSsidEntry> sources;

    /**
     * 过滤url
     */
    @JsonProperty("urls")
    private List<String> urls;

    // Hashes the same reflected fields that equals compares, including the sources and urls lists.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Rules are equal only when index, policy, sources, urls and any inherited fields all match;
    // two rules with the same URLs in a different order are not equal.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
