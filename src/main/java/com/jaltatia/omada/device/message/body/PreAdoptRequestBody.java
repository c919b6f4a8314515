/*
 * Request body sent before adoption, carrying a MAC, an IP and an adoption port. Null fields are
 * omitted, and mac and ip are written first. Equality and hashing compare all three fields by
 * reflection.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@ToString
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "mac",
        "ip"
})
public class PreAdoptRequestBody implements MessageBody {
    @JsonProperty("mac")
    private String mac;

    @JsonProperty("ip")
    private String ip;

    // adoptPort is not listed in the property order, so it is written after mac and ip when it is
    // set.
    @JsonProperty(value = "adoptPort")
    private Integer adoptPort;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Two bodies are equal only if they are the same class with equal mac, ip and adoptPort.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }
}
