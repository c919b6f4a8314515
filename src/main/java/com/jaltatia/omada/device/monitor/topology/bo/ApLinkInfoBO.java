/*
 * Live link data of an AP. It adds per-band radio modes and channels to the base device fields,
 * plus a cable uplink in wireInfo and a mesh uplink in wirelessInfo.
 */
package com.jaltatia.omada.device.monitor.topology.bo;

import com.jaltatia.omada.device.monitor.topology.dto.TopologyApDTO;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ApLinkInfoBO extends BaseDeviceLinkInfoBO {

    @Getter
    @Setter
    @ToString
    public static class WireInfo {
        /**
         * link speed
         */
        private Integer linkSpeed;
        private Integer duplex;
    }

    private String rdMode2g;
    private String rdMode5g;
    private Integer channel2g;
    private Integer channel5g;

    /**
     * True when the AP is linked by mesh.
     */
    private Boolean wireless;
    private WireInfo wireInfo;
    /**
     * Typed as TopologyApDTO's nested class, so changing that DTO changes this field as well.
     */
    private TopologyApDTO.WirelessUpLink wirelessInfo;
}
