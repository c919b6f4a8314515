/*
 * Holds UPnP settings: a global Integer plus two lists of Integer ids, mapped for Jackson with
 * nulls left out. Equality and hashing compare fields by reflection. clone gives the copy new
 * wanPortIds and network lists holding the same ids.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UpnpConfig extends CommonCloneable {

    @JsonProperty("global")
    private Integer global;
    /**
     * The JSON key "interface" maps to the field wanPortIds.
     */
    @JsonProperty("interface")
    private List<Integer> wanPortIds;
    @JsonProperty("network")
    private List<Integer> network;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @Override
    public Object clone(){
        UpnpConfig config = (UpnpConfig) super.clone();
        // Each list is checked for null separately, so one can be copied while the other stays
        // null.
        List<Integer> wanPortIds = config.getWanPortIds();
        if(Objects.nonNull(wanPortIds)){
            config.setWanPortIds(new ArrayList<>(wanPortIds));
        }
        List<Integer> network = config.getNetwork();
        if(Objects.nonNull(network)){
            config.setNetwork(new ArrayList<>(network));
        }
        return config;
    }
}
