/*
 * Holds the port layout and feature capabilities a switch reports during adoption, as one
 * Jackson-mapped object. Known keys bind to the boxed Integer fields and the nested SFP
 * capability. Any other key goes into a side map through the any-setter and is written back out
 * through the any-getter, so unrecognised capability keys survive a read-then-write round trip.
 * Equality, hashing and string form are built by reflection over every field, including that side
 * map.
 */
package com.jaltatia.omada.device.message.adopt.osw;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The empty property order leaves output in Jackson's default order. NON_NULL drops every
 * capability the device did not report.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
})
public class OswDevCap {
    // Each capability is a boxed Integer, so a key missing from the input stays null instead of
    // becoming 0. That null is then omitted on output.
    @JsonProperty("portNum")
    private Integer portNum;
    @JsonProperty("feBeginNum")
    private Integer feBeginNum;
    @JsonProperty("feNum")
    private Integer feNum;
    @JsonProperty("giBeginNum")
    private Integer giBeginNum;
    @JsonProperty("giNum")
    private Integer giNum;
    @JsonProperty("teBeginNum")
    private Integer teBeginNum;
    @JsonProperty("teNum")
    private Integer teNum;
    @JsonProperty("copBeginNum")
    private Integer copBeginNum;
    @JsonProperty("copNum")
    private Integer copNum;
    @JsonProperty("comboBeginNum")
    private Integer comboBeginNum;
    @JsonProperty("comboNum")
    private Integer comboNum;
    @JsonProperty("sfpBeginNum")
    private Integer sfpBeginNum;
    @JsonProperty("sfpNum")
    private Integer sfpNum;
    @JsonProperty("twBeginNum")
    private Integer twBeginNum;
    @JsonProperty("twNum")
    private Integer twNum;
    @JsonProperty("fiBeginNum")
    private Integer fiBeginNum;
    @JsonProperty("fiNum")
    private Integer fiNum;
    @JsonProperty("maxMirrorGroup")
    private Integer maxMirrorGroup;

    @JsonProperty("maxMirroredPort")
    private Integer maxMirroredPort;
    @JsonProperty("lagNum")
    private Integer lagNum;
    @JsonProperty("lagMember")
    private Integer lagMember;
    @JsonProperty("poePortNum")
    private Integer poePortNum;
    // A nested object rather than a count. It is null unless the message carries an sfpCap key.
    @JsonProperty("sfpCap")
    private OswSfpCap sfpCap;
    @JsonProperty("supportClearCounters")
    private Integer supportClearCounters;
    @JsonProperty("poePortLimit")
    private Integer poePortLimit;
    // Collects JSON keys that match no declared field. It is kept out of normal binding by
    // JsonIgnore and starts empty, so an input with no extra keys writes nothing extra.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // The hash is computed from the current values of all fields, extra keys included. Changing a
    // field after putting the object in a hash-based collection changes its hash.
    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Returns true only when the other object is the same class and every field matches, including
    // the extra-keys map.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    // Called by Jackson for each unknown key. A repeated key overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Returns the live map, not a copy. Jackson flattens its entries into the object's JSON beside
    // the declared fields.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
}
