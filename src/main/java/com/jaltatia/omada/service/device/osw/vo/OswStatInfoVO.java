/*
 * Built in two steps. fromSwitchDO first creates the switch with one bare port entry per stored
 * port. Topology code then sets the uplink and each port's downlink. Lombok generates getters,
 * setters and toString for the outer class and for each nested class, so the fields need no
 * hand-written accessors.
 */
package com.jaltatia.omada.service.device.osw.vo;

import com.jaltatia.omada.device.monitor.cache.device.bo.RealTimeSwitch;
import com.jaltatia.omada.domain.entity.omada.device.SwitchDO;
import com.jaltatia.omada.domain.entity.omada.device.osw.OswPortDO;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A switch with its ports, the device it hangs from (uplink) and, per port, the device or client
 * below it (downlink). Uplink and downlinks stay null until filled from the topology.
 */
@Getter
@Setter
@ToString
public class OswStatInfoVO {
    private String mac;
    private String name;
    /**
     * fromSwitchDO never sets this, so it stays null unless a caller sets it.
     */
    private Integer portNum;
    private List<OswStatPortVO> ports;
    private OswStatUplinkVO uplink;

    /**
     * One port entry per port stored for the switch, in stored order. The live name wins over the
     * stored one when the switch is in the real-time cache.
     */
    public static OswStatInfoVO fromSwitchDO(SwitchDO switchDO, RealTimeSwitch realTimeSwitch) {
        OswStatInfoVO vo = new OswStatInfoVO();
        vo.setMac(switchDO.getMac());
        // Any non-null real-time entry wins, even when its own name is null.
        vo.setName(realTimeSwitch != null ? realTimeSwitch.getName() : switchDO.getName());
        // The list is always non-null: a switch with no stored ports gets an empty list rather
        // than null.
        List<OswStatPortVO> ports = new ArrayList<>();
        if (switchDO.getOswPorts() != null) {
            for (OswPortDO oswPort : switchDO.getOswPorts()) {
                OswStatPortVO port = new OswStatPortVO();
                // Only the port number is copied here, so downlink is still null when fromSwitchDO
                // returns.
                port.setPort(oswPort.getPort());
                ports.add(port);
            }
        }
        vo.setPorts(ports);
        return vo;
    }

    /**
     * A port of the switch and what is connected below it.
     */
    @Getter
    @Setter
    @ToString
    public static class OswStatPortVO {
        private Integer port;
        private OswStatDownlinkDTO downlink;
    }

    /**
     * The device above the switch and the switch port that leads to it.
     */
    @Getter
    @Setter
    @ToString
    public static class OswStatUplinkVO {
        private Integer port;
        private String mac;
        private String name;
        private String type;

        /**
         * The class has no no-args constructor, so code creating an uplink must pass all four
         * values, though any of them may be null.
         */
        public OswStatUplinkVO(Integer port, String mac, String name, String type) {
            this.port = port;
            this.mac = mac;
            this.name = name;
            this.type = type;
        }
    }

    /**
     * What hangs below a port: an Omada device (type is its node type) or a client (type is its
     * client type).
     */
    @Getter
    @Setter
    @ToString
    public static class OswStatDownlinkDTO {
        private String mac;
        private String type;
        private String name;

        /**
         * Sets all three fields, with the given client type stored as the type. The class also
         * keeps the implicit no-args constructor for building other downlinks through setters.
         */
        public static OswStatDownlinkDTO buildClientDownLink(String mac, String clientType, String name) {
            OswStatDownlinkDTO down = new OswStatDownlinkDTO();
            down.setMac(mac);
            down.setType(clientType);
            down.setName(name);
            return down;
        }
    }
}
