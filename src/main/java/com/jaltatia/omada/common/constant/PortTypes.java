/*
 * Each nested holder exposes an int compile-time constant, PortTypes.Port.VALUE or
 * PortTypes.Lag.VALUE, so either can serve as a switch case label.
 */
package com.jaltatia.omada.common.constant;

/**
 * Kind of a switch port setting: a physical port or a LAG.
 */
public class PortTypes {

    public static class Port {
        public static final int VALUE = 0;

        private Port() {
        }
    }

    public static class Lag {
        public static final int VALUE = 1;

        private Lag() {
        }
    }

    private PortTypes() {
    }
}
