/*
 * Lists the kinds of operation an OperationRequest can carry.
 */
package com.jaltatia.omada.device.event;

public enum RequestType {
    VERIFY,
    UPGRADE_PACKAGE_EMAIL;
}
