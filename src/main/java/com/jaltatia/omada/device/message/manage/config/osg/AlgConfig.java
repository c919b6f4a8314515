/*
 * Holds five string settings, one each for ftp, h323, pptp, sip and ipsec, exchanged with the
 * device as JSON. Null fields are dropped on output, so only the settings a caller sets are sent.
 * equals and hashCode compare every field by reflection, while toString lists the fields by hand.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Application Layer Gateway settings of a gateway.
 */
@JsonInclude(value = Include.NON_NULL)
@JsonPropertyOrder({
})
public class AlgConfig extends CommonCloneable {
    @JsonProperty("ftp")
    private String ftp;

    @JsonProperty("h323")
    private String h323;

    @JsonProperty("pptp")
    private String pptp;

    @JsonProperty("sip")
    private String sip;

    // The JSON key is lowercase ipsec while the Java field and accessors use ipSec, so renaming
    // the field leaves the wire name unchanged as long as the annotation stays.
    @JsonProperty("ipsec")
    private String ipSec;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    public String getFtp() {
        return ftp;
    }

    public String getH323() {
        return h323;
    }

    public String getPptp() {
        return pptp;
    }

    public String getSip() {
        return sip;
    }

    public String getIpSec() {
        return ipSec;
    }

    public void setFtp(String ftp) {
        this.ftp = ftp;
    }

    public void setH323(String h323) {
        this.h323 = h323;
    }

    public void setPptp(String pptp) {
        this.pptp = pptp;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public void setIpSec(String ipSec) {
        this.ipSec = ipSec;
    }

    // Written out field by field, so a newly added field must also be added here to appear in the
    // text.
    @Override
    public String toString() {
        return "AlgConfig(ftp=" + this.getFtp() + ", h323=" + this.getH323() + ", pptp=" + this.getPptp() + ", sip=" + this.getSip() + ", ipSec=" + this.getIpSec() + ")";
    }
}
