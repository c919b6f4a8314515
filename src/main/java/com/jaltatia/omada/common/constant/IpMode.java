/*
 * Each constant stores its mode string twice, in value and content, which are always equal.
 * Because FALLBACK also stores dhcp, the stored string alone does not tell DHCP and FALLBACK
 * apart.
 */
package com.jaltatia.omada.common.constant;

/**
 * How a device gets its IP address; value and content are both the stored mode string. FALLBACK (DHCP
 * with a fallback address) is stored as dhcp: its fallback is in the setting's own fallback fields.
 */
public enum IpMode {
    DHCP("dhcp"),
    STATIC("static"),
    FALLBACK("dhcp");

    public final String value;

    public final String content;

    IpMode(String value) {
        this.value = value;
        this.content = value;
    }

    /**
     * The mode strings as constants.
     */
    public static class Mode {

        public static final String DHCP = IpMode.DHCP.value;

        public static final String STATIC = IpMode.STATIC.value;

        /**
         * Equals Mode.DHCP, so a string comparison against FALLBACK also matches DHCP.
         */
        public static final String FALLBACK = IpMode.FALLBACK.value;

        /**
         * A new switch network gets its address by DHCP, with the fallback address set apart.
         */
        public static final String DEFAULT_MODE = DHCP;

        private Mode() {
        }
    }
}
