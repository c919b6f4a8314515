/*
 * Holds an uplink port number and an array of cascade port numbers for JSON, leaving out null
 * fields. Lombok builds equals and hashCode from these two fields only, leaving out superclass
 * state, and clone gives each copy its own port array.
 */
package com.jaltatia.omada.device.message.manage.config.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 拓扑配置
 *
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@EqualsAndHashCode(callSuper = false)
@Getter
@Setter
@ToString
public class TopologyConfig extends CommonCloneable {
    /**
     * 上行端口
     */
    @JsonProperty("uplinkPort")
    private Integer uplinkPort;

    /**
     * 级联端口
     */
    @JsonProperty("cascadePorts")
    private Integer[] cascadePorts;

    /**
     * The superclass clone is cast to this type, then the array field is replaced.
     */
    @Override
    public Object clone() {
        final TopologyConfig clone = (TopologyConfig) super.clone();
        // A null array is left as null; cloning it would throw.
        if (clone.getCascadePorts() != null) {
            // Puts a fresh array in the clone, so writing an element on one copy never shows up in
            // the other.
            clone.setCascadePorts(clone.getCascadePorts().clone());
        }
        return clone;
    }
}
