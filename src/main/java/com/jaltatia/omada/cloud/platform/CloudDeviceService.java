package com.jaltatia.omada.cloud.platform;

import com.jaltatia.omada.common.error.OperationResponse;

/**
 * Cloud access switch, controller alias and name updates, and controller type info.
 */
public interface CloudDeviceService {
    OperationResponse setCloudAccessEnabled(boolean enabled);

    void refresh();

    boolean isCloudAccessEnabled();

    OperationResponse updateAlias(String alias);

    OperationResponse getControllerType();

    OperationResponse saveControllerName(String name);
}
