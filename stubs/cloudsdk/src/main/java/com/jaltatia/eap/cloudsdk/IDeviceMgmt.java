/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk;

/**
 * Gives the SDK the current identity of the device; called each time the SDK greets the cloud.
 */
public interface IDeviceMgmt {

    DeviceInfo getDeviceInfo();
}
