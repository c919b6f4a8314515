/*
 * Carries two integer settings, enable and priority, serialized under the same JSON keys with null
 * ones left out. Both are boxed Integers, so an unset value stays null and is simply not sent,
 * instead of becoming 0.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswStpConfig extends CommonCloneable {
    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("priority")
    private Integer priority;

    public Integer getEnable() {
        return this.enable;
    }

    public Integer getPriority() {
        return this.priority;
    }

    public void setEnable(final Integer enable) {
        this.enable = enable;
    }

    public void setPriority(final Integer priority) {
        this.priority = priority;
    }
}
