/*
 * Inform body that keeps needReply as a typed field and puts every other JSON property in a map,
 * so unknown keys survive reading and writing again.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseInformBody implements MessageBody {

    @JsonProperty("needReply")
    private Integer needReply;

    /**
     * JsonIgnore keeps the map from appearing as a property of its own; the any-getter flattens
     * its entries into the object instead.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this for each key with no matching field; if a key repeats, the last value
        // read is kept.
        additionalProperties.put(name, value);
    }
}
