/*
 * Wrapper that binds the "routingTables" JSON array to a list of OsgRoutingTable entries through
 * Lombok accessors.
 */
package com.jaltatia.omada.device.message.manage.inform.osg;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class OsgInformRouting {
    @JsonProperty("routingTables")
    List<OsgRoutingTable> routingTables;
}
