/*
 * Wraps the list of routing table entries under the "routingTables" key; toString prints each
 * entry through the entry's own toString, and prints "null" when no list is set.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class OswInformRouting {
    @JsonProperty ("routingTables")
    List<OswRoutingTable> routingTables;

    public List<OswRoutingTable> getRoutingTables() {
        return routingTables;
    }

    public void setRoutingTables(List<OswRoutingTable> routingTables) {
        this.routingTables = routingTables;
    }

    @Override
    public String toString() {
        return "OswInformRouting(routingTables=" + this.getRoutingTables() + ")";
    }
}
