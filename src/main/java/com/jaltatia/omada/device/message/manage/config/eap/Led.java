/*
 * Holds the LED setting, where enable is a string such as "on" in the sample and locate is a
 * boolean flag. Nulls are omitted, and keys are written as enable, then locate.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

/**
 *
 led setting

 "led":{"enable":"on",
 "locate":false
 },
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "enable",
        "locate" })
public class Led extends CommonCloneable {


    // This field is kept as a String and passed through unchanged; nothing here restricts its
    // values.
    @JsonProperty("enable")
    private String enable;

    @JsonProperty("locate")
    private Boolean locate;


    public String getEnable() {
        return this.enable;
    }

    public Boolean getLocate() {
        return this.locate;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setLocate(Boolean locate) {
        this.locate = locate;
    }

    public String toString() {
        return "Led(enable=" + this.getEnable() + ", locate=" + this.getLocate() + ")";
    }

}
