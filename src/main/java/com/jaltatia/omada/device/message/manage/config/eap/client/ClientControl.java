/*
 * Models a per-client message with a client MAC, an operation code, an SSID and a radio id, plus a
 * catch-all map for JSON keys that have no field of their own. Jackson fills the named fields
 * directly and routes unknown keys through the any-setter into the map; on output, the any-getter
 * writes the map entries back as top-level keys beside the named ones. Instances come from the
 * no-argument constructor, the all-fields constructor or the nested builder, and equality and
 * hashing cover all five fields, the map included.
 */
package com.jaltatia.omada.device.message.manage.config.eap.client;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "clientMac",
        "operation",
        "ssid",
        "radioId"
})
public class ClientControl extends CommonCloneable {

    @JsonProperty("clientMac")
    private String clientMac;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("ssid")
    private String ssid;

    @JsonProperty("radioId")
    private Integer radioId;

    // Excluded as a property of its own; its entries reach JSON only through the any-getter and
    // any-setter below. The initializer gives a fresh empty map to objects made with the
    // no-argument constructor.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap();

    // Takes super.clone() and reassigns the four named fields on it; these are Strings and
    // Integers, which cannot be changed in place, so the copy may share them. The extra-properties
    // map is not reassigned here.
    @Override
    public Object clone() {
        ClientControl clientControl = (ClientControl) super.clone();
        clientControl.setClientMac(clientMac);
        clientControl.setRadioId(radioId);
        clientControl.setSsid(ssid);
        clientControl.setOperation(operation);
        return clientControl;
    }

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

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    // Called by Jackson for each incoming key that has no matching field; a repeated key
    // overwrites the earlier value in the map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        additionalProperties.put(name, value);
    }

    public static ClientControlBuilder builder() {
        return new ClientControlBuilder();
    }

    public String getClientMac() {
        return clientMac;
    }

    public Integer getOperation() {
        return operation;
    }

    public String getSsid() {
        return ssid;
    }

    public Integer getRadioId() {
        return radioId;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRadioId(Integer radioId) {
        this.radioId = radioId;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    // Stores the given map reference as is, without copying it, so later changes made by the
    // caller show through; null is accepted.
    public ClientControl(String clientMac, Integer operation, String ssid, Integer radioId,
                         Map<String, Object> additionalProperties) {
        this.clientMac = clientMac;
        this.operation = operation;
        this.ssid = ssid;
        this.radioId = radioId;
        this.additionalProperties = additionalProperties;
    }

    public ClientControl() {
    }

    public static class ClientControlBuilder {
        private String clientMac;
        private Integer operation;
        private String ssid;
        private Integer radioId;
        private Map<String, Object> additionalProperties;

        ClientControlBuilder() {
        }

        public ClientControlBuilder clientMac(String clientMac) {
            this.clientMac = clientMac;
            return this;
        }

        public ClientControlBuilder operation(Integer operation) {
            this.operation = operation;
            return this;
        }

        public ClientControlBuilder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public ClientControlBuilder radioId(Integer radioId) {
            this.radioId = radioId;
            return this;
        }

        public ClientControlBuilder additionalProperties(Map<String, Object> additionalProperties) {
            this.additionalProperties = additionalProperties;
            return this;
        }

        /**
         * Fields that were never set stay null, the map included, unlike the no-argument
         * constructor, which starts with an empty map.
         */
        public ClientControl build() {
            return new ClientControl(clientMac, operation, ssid, radioId, additionalProperties);
        }

        @Override
        public String toString() {
            return "ClientControl.ClientControlBuilder(clientMac=" + this.clientMac + ", operation=" + this.operation +
                    ", ssid=" + this.ssid + ", radioId=" + this.radioId + ", additionalProperties=" +
                    this.additionalProperties + ")";
        }
    }
}
