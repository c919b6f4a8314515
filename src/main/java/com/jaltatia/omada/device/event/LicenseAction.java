/*
 * Lists the operations a LicenseRequest can ask for through its action field.
 */
package com.jaltatia.omada.device.event;

public enum LicenseAction {
    GET_AUTO_ACTIVE,
    GET_LICENSES,
    GET_LICENSE,
    GET_LICENSE_FOR_APP,
    LICENSE_CONFIG
}
