/*
 * One IP group entry holding subnet strings. Its clone gives the copy its own subnet list.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"id", "operation", "ipSubnets"})
public class OsgIpGroupEntry extends BaseListEntry {

    @JsonProperty("ipSubnets")
    private List<String> ipSubnets;

    @Override
    public Object clone() {
        // Strings are immutable, so a new list of the same references fully separates the clone's
        // subnets. No equals is defined here, so equality is whatever BaseListEntry provides.
        OsgIpGroupEntry newEntry = (OsgIpGroupEntry) super.clone();
        List<String> ipSubnets = newEntry.getIpSubnets();
        if (!Objects.isNull(ipSubnets)) {
            newEntry.setIpSubnets(new ArrayList<>(ipSubnets));
        }
        return newEntry;
    }
}
