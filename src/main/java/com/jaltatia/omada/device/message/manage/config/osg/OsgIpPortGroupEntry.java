/*
 * One entry pairing subnet strings with port ranges, each range itself a list of integers. Clone
 * copies the outer list and every inner list so the clone's ranges are independent.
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
@JsonPropertyOrder({"id", "operation", "ipSubnets", "portRanges"})
public class OsgIpPortGroupEntry extends BaseListEntry {

    @JsonProperty("ipSubnets")
    private List<String> ipSubnets;

    // A list of lists, so each inner list is one range as it appears in JSON.
    @JsonProperty("portRanges")
    private List<List<Integer>> portRanges;

    @Override
    public Object clone() {
        OsgIpPortGroupEntry newEntry = (OsgIpPortGroupEntry) super.clone();
        List<String> ipSubnets = newEntry.getIpSubnets();
        if (!Objects.isNull(ipSubnets)) {
            newEntry.setIpSubnets(new ArrayList<>(ipSubnets));
        }
        List<List<Integer>> portRanges = newEntry.getPortRanges();
        if (!Objects.isNull(portRanges)) {
            List<List<Integer>> newPortRanges = new ArrayList<>(portRanges.size());
            // Each inner list must be non-null, since it goes to the ArrayList copy constructor.
            // For [[80, 80], [1000, 2000]], the clone gets a new outer list holding two new inner
            // lists.
            for (List<Integer> portRange : portRanges) {
                newPortRanges.add(new ArrayList<>(portRange));
            }
            newEntry.setPortRanges(newPortRanges);
        }
        return newEntry;
    }
}
