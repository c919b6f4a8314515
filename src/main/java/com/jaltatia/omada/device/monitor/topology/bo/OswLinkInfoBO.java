/*
 * Live link data of a switch: the base fields plus its linked ports, with findPortStatus to look
 * up one port by number.
 */
package com.jaltatia.omada.device.monitor.topology.bo;

import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class OswLinkInfoBO extends BaseDeviceLinkInfoBO {

    /**
     * A linked switch port; for a LAG, lagId and lagPorts are set as well.
     */
    @Getter
    @Setter
    @ToString
    public static class PortLinkInfo {
        private Integer port;
        private Integer lagId;
        private List<Integer> lagPorts;

        /**
         * link speed
         */
        private Integer linkSpeed;
        private Integer duplex;
    }

    private List<PortLinkInfo> ports;

    /**
     * Returns the port with the given number, or null when it is not among the linked ports.
     */
    public PortLinkInfo findPortStatus(Integer portId) {
        // A null list, as on a freshly built object, gives null, the same result as a port that is
        // absent.
        if (ports == null) {
            return null;
        }
        // A linear scan that returns the first match. Objects.equals compares the Integer values,
        // so port 25 matches a portId of 25 even outside the Integer cache. A null portId matches
        // an entry whose port is null.
        for (PortLinkInfo port : ports) {
            if (Objects.equals(port.getPort(), portId)) {
                return port;
            }
        }
        return null;
    }
}
