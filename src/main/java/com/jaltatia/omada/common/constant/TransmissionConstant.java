/*
 * The route type codes say whether a static route is resolved by next hop or by interface; they
 * share their numbers with other flags, such as FROM_LIMITED's 1.
 */
package com.jaltatia.omada.common.constant;

/**
 * Static route and port forwarding values.
 */
public class TransmissionConstant {

    public static final Integer ROUTE_TYPE_NEXT_HOP = 0;

    public static final Integer ROUTE_TYPE_INTERFACE = 1;

    /**
     * Port forwarding from listed source addresses only.
     */
    public static final Integer FROM_LIMITED = 1;

    private TransmissionConstant() {
    }
}
