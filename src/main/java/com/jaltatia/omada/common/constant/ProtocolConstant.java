/*
 * Exposes NetworkConstants2's list of IP protocol numbers under a policy routing name; both names
 * refer to the same List object.
 */
package com.jaltatia.omada.common.constant;

import java.util.List;

/**
 * IP protocol numbers a policy route may match; 256 stands for every protocol.
 */
public class ProtocolConstant {

    public static final List<Integer> POLICY_ROUTING_PROTOCOLS = NetworkConstants2.IP_PROTOCOL_NUMBERS;

    private ProtocolConstant() {
    }
}
