/*
 * Contract over the stored cloud device record: cloud access flag, device id with its raw marker,
 * and validate host.
 */
package com.jaltatia.omada.manager.repository.global.setting;

public interface CloudDeviceInfoRepoService {

    boolean isCloudAccessEnable();

    void setCloudAccessEnable(boolean enable);

    void setDeviceId(String deviceId);

    void clearRawDeviceId();

    boolean isRawDeviceId();

    String getDeviceId();

    String getValidateHost();

    void setValidateHostBeforeBind(String validateHost);
}
