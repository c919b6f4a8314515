/*
 * AP node of the topology tree. It adds per-band radio modes and channels to the device fields,
 * plus two uplink forms: a cable link to a switch port and a mesh link with signal strength and
 * rates.
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;
import com.jaltatia.omada.device.monitor.topology.node.ApNode;
import com.jaltatia.omada.device.monitor.topology.node.NodeTypeConstants;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class TopologyApDTO extends BaseTopologyDeviceDTO {

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class WireUpLink {
        /**
         * As an OswPortDTO, this can describe a LAG through lagId and lagPorts as well as a single
         * port.
         */
        private OswPortDTO upLinkPort;

        /**
         * link speed
         */
        private Integer linkSpeed;
        private Integer duplex;
    }

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class WirelessUpLink {
        private Integer rssi;
        private Integer rssiPercent;
        private String rxRate;
        private String txRate;
    }

    private String rdMode2g;
    private String rdMode5g;
    private Integer channel2g;
    private Integer channel5g;

    /**
     * Set when the AP is linked by cable.
     */
    private WireUpLink wireUpLink;

    /**
     * Set when the AP is linked by mesh.
     */
    private WirelessUpLink wirelessUpLink;

    /**
     * Both constructors fix type to NodeTypeConstants.apDeviceType, so every AP node is typed
     * without a setter call.
     */
    public TopologyApDTO() {
        setType(NodeTypeConstants.apDeviceType);
    }

    /**
     * Copies only the mac from the ApNode; name, model and links have to be set afterwards. A null
     * node throws NullPointerException.
     */
    public TopologyApDTO(ApNode node) {
        setType(NodeTypeConstants.apDeviceType);
        setMac(node.getMac());
    }
}
