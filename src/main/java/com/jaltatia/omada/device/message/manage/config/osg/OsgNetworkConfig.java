/*
 * Wraps the network entry list for config messages, with reflection-based equality and hashing.
 * Clone puts clones of each entry into a new list.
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
import org.springframework.util.CollectionUtils;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OsgNetworkConfig extends CommonCloneable {

    @JsonProperty("networks")
    private List<OsgNetworkEntry> networks;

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
        OsgNetworkConfig newConfig = (OsgNetworkConfig) super.clone();
        List<OsgNetworkEntry> networks = newConfig.getNetworks();
        // Unlike the other config lists, this check uses Spring's CollectionUtils.isEmpty, so both
        // null and empty lists skip the copy. With an empty list, the clone keeps the list object
        // that super.clone returned rather than getting a new one.
        if (!CollectionUtils.isEmpty(networks)) {
            List<OsgNetworkEntry> newNetworks = new ArrayList<>(networks.size());
            for (OsgNetworkEntry network : networks) {
                newNetworks.add((OsgNetworkEntry) network.clone());
            }
            newConfig.setNetworks(newNetworks);
        }
        return newConfig;
    }
}
