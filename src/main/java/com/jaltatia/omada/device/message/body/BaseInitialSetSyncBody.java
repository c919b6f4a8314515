/*
 * Body of an initial settings sync. It carries the account, time and DST settings with a sequence
 * id and a config version. Unlike the config body, it has no version increment or delayed-effect
 * part.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.DstConfig;
import com.jaltatia.omada.device.message.manage.config.UserAccountConfig;
import com.jaltatia.omada.device.message.manage.config.eap.TimeConfig;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class BaseInitialSetSyncBody implements MessageBody {
    @JsonProperty("userAccount")
    protected UserAccountConfig userAccount;

    @JsonProperty("timeSetting")
    protected TimeConfig timeSetting;

    /**
     * The JSON key is dst, not dstConfig.
     */
    @JsonProperty("dst")
    protected DstConfig dstConfig;

    @JsonProperty("sequenceId")
    protected Integer sequenceId;

    @JsonProperty("configVersion")
    protected Integer configVersion;
}
