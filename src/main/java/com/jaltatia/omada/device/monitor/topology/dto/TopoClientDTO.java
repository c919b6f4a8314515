/*
 * Client leaf of the topology tree. Nested types describe an AP uplink (SSID, radio, channel) and
 * a switch uplink (port, speed, duplex).
 */
package com.jaltatia.omada.device.monitor.topology.dto;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A client below a device in the topology, with its uplink on that AP or switch.
 */
@Getter
@Setter
@ToString
public class TopoClientDTO {

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class UpApInfo {
        private String ssid;
        private Integer radio;
        private Integer channel;
    }

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class UpSwitchInfo {
        /**
         * Reuses OswPortDTO, so a client behind a LAG also carries lagId and lagPorts.
         */
        private OswPortDTO port;

        /**
         * link speed
         */
        private Integer linkSpeed;
        private Integer duplex;
    }

    private String mac;
    private String name;
    private String type;
    /**
     * Nothing here enforces that only one of upApInfo and upSwitchInfo is set; both can be set,
     * and both can be null.
     */
    private Boolean wireless;
    private Boolean guest;
    private UpApInfo upApInfo;
    private UpSwitchInfo upSwitchInfo;
}
