/*
 * Stand-in for the maker's cloud SDK (com.jaltatia.eap.cloudsdk), which no registry serves. Written
 * from its callers in the cloud package: only the members they use.
 */
package com.jaltatia.eap.cloudsdk.client;

import com.jaltatia.eap.cloudsdk.DeviceInfo;
import com.jaltatia.eap.cloudsdk.IDeviceMgmt;

/**
 * Greets the cloud: it gives the device identity for each helloCloud message and receives the
 * cloud's reply in onResponse.
 */
public abstract class HelloCloudDelegate implements IResponseDelegate {
    private final IDeviceMgmt deviceMgmt;

    protected HelloCloudDelegate(IDeviceMgmt deviceMgmt) {
        this.deviceMgmt = deviceMgmt;
    }

    DeviceInfo readDeviceInfo() {
        return deviceMgmt.getDeviceInfo();
    }
}
