/*
 * Holds the two parts of a channel deployment message, a ScanChannel and a SetChannel, for JSON
 * mapping with Jackson; either part may be null and is then left out of the output. Equality,
 * hashing and the string form are computed by reflection over both fields, and clone() clones the
 * nested parts as well.
 */
package com.jaltatia.omada.device.message.manage.config.eap.channeldeploy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.CommonCloneable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Null fields are omitted when writing JSON, and the keys that remain are written in the listed
 * order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "scanChannel",
        "setChannel"
})
public class ChannelDeployConfig extends CommonCloneable {

    @JsonProperty("scanChannel")
    private ScanChannel scanChannel;

    @JsonProperty("setChannel")
    private SetChannel setChannel;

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

    // Starts from super.clone() and then replaces each non-null nested part on the copy with the
    // result of calling clone() on that part; a null part is skipped and stays null.
    @Override
    public Object clone() {
        ChannelDeployConfig cloned = (ChannelDeployConfig) super.clone();
        ScanChannel scanChannelBak = cloned.getScanChannel();
        if (null != scanChannelBak) {
            cloned.setScanChannel((ScanChannel) scanChannelBak.clone());
        }
        SetChannel setChannelBak = cloned.getSetChannel();
        if (null != setChannelBak) {
            cloned.setSetChannel((SetChannel) setChannelBak.clone());
        }
        return cloned;
    }

    public ScanChannel getScanChannel() {
        return scanChannel;
    }

    public SetChannel getSetChannel() {
        return setChannel;
    }

    public void setScanChannel(ScanChannel scanChannel) {
        this.scanChannel = scanChannel;
    }

    public void setSetChannel(SetChannel setChannel) {
        this.setChannel = setChannel;
    }
}
