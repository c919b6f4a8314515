/*
 * Holds key names for a port id and an operation.
 */
package com.jaltatia.omada.common.access;

public class PortOperationParams {
    private PortOperationParams() {}

    public static final String portIdKey = "portId";
    public static final String operationKey = "operation";
}
