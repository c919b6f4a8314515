/*
 * Switch node whose ports each hold the set of FDB MACs seen on that port, plus flags for
 * detection, upper and leaf status. upperPort holds a Port separately from the list. The
 * constructor sets only the MAC, so ports, upperPort and supportVf start null and leaf starts
 * false.
 */
package com.jaltatia.omada.device.monitor.topology.node;

import com.jaltatia.omada.common.obfuscate.KeepClass;

import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@KeepClass
@Getter
@Setter
@ToString(callSuper = true)
public class SwitchNode extends AbstractNode {

    @KeepClass
    @Getter
    @Setter
    @ToString
    public static class Port {
        private int portId;
        private Set<String> fdbMacs;
        private boolean detected;
        private boolean upper;
        private boolean leaf;

        /**
         * The detected, upper and leaf flags start false; only the id and FDB set are given here.
         */
        public Port(int portId, Set<String> fdbMacs) {
            this.portId = portId;
            this.fdbMacs = fdbMacs;
        }
    }

    private boolean leaf;
    private List<Port> ports;
    private Port upperPort;
    private Boolean supportVf;

    public SwitchNode(String mac) {
        super(mac, NodeType.SWITCH_TYPE);
    }

}
