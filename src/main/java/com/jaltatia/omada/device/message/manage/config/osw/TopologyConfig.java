/*
 * Holds the topology part of a message: an uplink port number, an array of cascade ports, and
 * per-port client lists under the JSON key portClients. Lombok builds equals and hashCode from
 * these three fields only, leaving out the parent class. clone gives a copy whose array and client
 * list are new objects.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.manage.config.osw.client.OswPortClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@ToString
@EqualsAndHashCode(callSuper = false)
public class TopologyConfig extends CommonCloneable {

    @JsonProperty("uplinkPort")
    private Integer uplinkPort;

    @JsonProperty("cascadePorts")
    private Integer[] cascadePorts;

    /**
     * The Java name differs from the JSON key, so code calls getOswPortClients while the message
     * uses portClients.
     */
    @JsonProperty("portClients")
    private List<OswPortClient> oswPortClients;

    @Override
    public Object clone() {
        TopologyConfig clone = (TopologyConfig) super.clone();

        // Copies the array into a new Integer[] of the same length, so [3, 4] becomes a separate
        // [3, 4]. Writing to a slot of the copy does not change this object.
        if (clone.getCascadePorts() != null) {
            final Integer[] cloneCascadePorts = Arrays.stream(clone.getCascadePorts()).toArray(Integer[]::new);
            clone.setCascadePorts(cloneCascadePorts);
        }

        // Each port client goes through its copy constructor.
        if (clone.getOswPortClients() != null) {
            List<OswPortClient> cloneOswPortClients = new ArrayList<>();
            clone.getOswPortClients()
                .stream()
                .forEach(oswPortClient -> {
                    final OswPortClient cloneOswPortClient = new OswPortClient(oswPortClient);
                    cloneOswPortClients.add(cloneOswPortClient);
                });
            clone.setOswPortClients(cloneOswPortClients);
        }

        return clone;
    }
}
