/*
 * Holds four Integer values, mapped to JSON in the order rid, mimo, bw, mcs with null fields
 * omitted. It neither extends CommonCloneable nor defines equals or hashCode, so comparisons fall
 * back to object identity.
 */
package com.jaltatia.omada.device.message.manage.config.eap.roaming;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rid",
        "mimo",
        "bw",
        "mcs"
})
public class IssuedRoamingSpecParam {

    @JsonProperty("rid")
    private Integer rid;

    @JsonProperty("mimo")
    private Integer mimo;

    // Stored as bandwidth but read and written under the key bw. getBandwidth and setBandwidth
    // follow the same key.
    @JsonProperty("bw")
    private Integer bandwidth;

    @JsonProperty("mcs")
    private Integer mcs;

    public Integer getRid() {
        return this.rid;
    }

    public Integer getMimo() {
        return this.mimo;
    }

    public Integer getBandwidth() {
        return this.bandwidth;
    }

    public Integer getMcs() {
        return this.mcs;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public void setMimo(Integer mimo) {
        this.mimo = mimo;
    }

    public void setBandwidth(Integer bw) {
        this.bandwidth = bw;
    }

    public void setMcs(Integer mcs) {
        this.mcs = mcs;
    }

    // Prints bandwidth under its Java name rather than bw, so this text does not match the JSON
    // keys.
    public String toString() {
        return "IssuedRoamingSpecParam(rid=" + this.getRid() + ", mimo=" + this.getMimo() + ", bandwidth=" + this.getBandwidth() + ", mcs=" + this.getMcs() + ")";
    }

}
