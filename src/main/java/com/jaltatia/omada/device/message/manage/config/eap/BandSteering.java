/*
 * Carries band steering settings as a JSON object with four keys in a fixed order, each field
 * mapped by Jackson under its own name, with getters and setters generated by Lombok.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 频段引导
 */

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "enable",
        "connectionThreshold",
        "differenceThreshold",
        "maxFailures"
})
public class BandSteering extends CommonCloneable {

    // These are primitives, so they are never null and NON_NULL never omits them: an untouched
    // instance still writes false and zeros.
    @JsonProperty("enable")
    private boolean enable;

    @JsonProperty("connectionThreshold")
    private int connectionThreshold;

    @JsonProperty("differenceThreshold")
    private int differenceThreshold;

    @JsonProperty("maxFailures")
    private int maxFailures;

    @Override
    public String toString(){
        // Lists every field by reflection.
        return ToStringBuilder.reflectionToString(this);
    }
}
