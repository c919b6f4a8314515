/*
 * Gives protocol values from NetworkConstants2 ACL names, so ACL code and NetworkConstants2 share
 * one source for them.
 */
package com.jaltatia.omada.common.constant;

import java.util.List;

/**
 * IP protocol numbers accepted in an ACL rule; ALL (256) stands for every protocol.
 */
public class AclProtocol {

    /**
     * The same list object as NetworkConstants2.IP_PROTOCOL_NUMBERS, not a copy.
     */
    public static final List<Integer> SUPPORTED = NetworkConstants2.IP_PROTOCOL_NUMBERS;

    public static final Integer ALL = NetworkConstants2.PROTOCOL_ALL;

    public static final Integer TCP = NetworkConstants2.PROTOCOL_TCP;

    public static final Integer UDP = NetworkConstants2.PROTOCOL_UDP;

    private AclProtocol() {
    }
}
