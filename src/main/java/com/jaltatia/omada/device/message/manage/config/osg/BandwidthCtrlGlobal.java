/*
 * Holds a global bandwidth-control setting and its per-port entries as JSON, leaving null fields
 * out. Equality and hashing compare every field by reflection. clone() gives the copy its own list
 * of cloned port entries, so adding or removing entries on the copy leaves the original's list
 * alone.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class BandwidthCtrlGlobal extends CommonCloneable {
    @JsonProperty("enable")
    private Integer enable;
    @JsonProperty("threshold")
    private Integer threshold;
    @JsonProperty("thresholdLimit")
    private Integer thresholdLimit;
    /**
     * Read and written under the JSON key "bandwidth", not under the Java property name; clone()
     * leaves a null list as it is.
     */
    @JsonProperty("bandwidth")
    private List<BandwidthPortSettingConfig> bandwidthPortSettings;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        BandwidthCtrlGlobal o = (BandwidthCtrlGlobal) super.clone();
        List<BandwidthPortSettingConfig> bandwidth = o.getBandwidthPortSettings();
        if(bandwidth != null) {
            // Sized to the source list, so n entries need no regrowth; an empty source gives an
            // empty list, not null.
            List<BandwidthPortSettingConfig> clone = new ArrayList<>(bandwidth.size());
            for(BandwidthPortSettingConfig item: bandwidth) {
                clone.add((BandwidthPortSettingConfig)item.clone());
            }
            o.setBandwidthPortSettings(clone);
        }
        return o;
    }
}
