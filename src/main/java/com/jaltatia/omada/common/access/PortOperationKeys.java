/*
 * Keys naming a port id and the operation applied to it.
 */
package com.jaltatia.omada.common.access;

public class PortOperationKeys {

    public static final String portId = "portId";

    public static final String operation = "operation";
}
