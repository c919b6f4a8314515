/*
 * Holds one lag entry: its lagId, an operation value, a mode and a set of member port numbers. Its
 * getters, setters and toString come from Lombok.
 */
package com.jaltatia.omada.device.message.manage.config.osw.lag;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.springframework.util.CollectionUtils;

@Getter
@Setter
@ToString
public class OswLagConfig extends CommonCloneable {

    @JsonProperty("lagId")
    private Integer lagId;

    @JsonProperty("operation")
    private Integer operation;

    @JsonProperty("mode")
    private Integer mode;

    @JsonProperty("ports")
    private Set<Integer> ports;

    /**
     * A non-empty port set is copied into a new HashSet presized to match. A null or empty set is
     * left as super.clone() returned it.
     */
    @Override
    public Object clone() {
        OswLagConfig clone = (OswLagConfig) super.clone();
        Set<Integer> clonePorts = clone.getPorts();
        if (!CollectionUtils.isEmpty(clonePorts)) {
            Set<Integer> ports = new HashSet<>(clonePorts.size());
            ports.addAll(clonePorts);
            clone.setPorts(ports);
        }
        return clone;
    }
}
