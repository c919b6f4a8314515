/*
 * Common body for configuration messages to a device. It carries account, time, DST and
 * delayed-effect settings along with a sequence id and two config-version numbers. Subclasses can
 * extend the protected fields.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.DelayEffectConfig;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * There is no inclusion rule, so null settings appear as JSON nulls under the default mapper
 * setup.
 */
@ToString
@Getter
@Setter
public class BaseConfigBody implements MessageBody {

    @JsonProperty("userAccount")
    protected UserAccountConfig userAccount;

    @JsonProperty("timeSetting")
    protected TimeConfig timeSetting;

    /**
     * The Java name differs from the JSON key dst.
     */
    @JsonProperty("dst")
    protected DstConfig dstConfig;

    @JsonProperty("sequenceId")
    protected Integer sequenceId;

    @JsonProperty("configVersion")
    protected Integer configVersion;

    @JsonProperty("configVersionInc")
    protected Integer configVersionInc;

    @JsonProperty("delayEffect")
    protected DelayEffectConfig delayEffect;

    /**
     * Because the method name does not start with get or is, Jackson does not write it as a
     * property. For example, configVersion null with configVersionInc 3 returns true; only when
     * both are null does it return false.
     */
    public boolean existsConfigVersionInfo() {
        return !Objects.equals(configVersion, null) || !Objects.equals(configVersionInc, null);
    }
}
