/*
 * Adds three keys to the inherited SSH settings, each written only when set, and compares
 * instances by reflection over all fields.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseSshConfig;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * SSH 设置
 */

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EapSshConfig extends BaseSshConfig {

    /**
     * The enable flag is held as a String, not a Boolean, so Jackson writes it as JSON text.
     */
    @JsonProperty("sshenable")
    private String sshenable;

    @JsonProperty("sshserverPort")
    private Integer sshserverPort;

    @JsonProperty("layer3Access")
    private Boolean layer3Access;

    @Override
    public int hashCode() {
        // Reflection reaches superclass fields too, so values inherited from BaseSshConfig take
        // part in hashing and equality.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
