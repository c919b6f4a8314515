package com.jaltatia.omada.cloud.platform;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Device activation, reporting switch and device info fetching.
 */
public interface CloudDeviceService {
    OperationResponse setReportEnabled(boolean enabledInfo);

    void refresh();

    boolean isActivated();

    OperationResponse activate(String deviceId);

    OperationResponse fetchDeviceInfo();

    OperationResponse deactivate(String deviceId);
}
