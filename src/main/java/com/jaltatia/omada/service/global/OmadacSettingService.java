package com.jaltatia.omada.service.global;

import com.jaltatia.omada.common.error.OperationResponse;
import com.jaltatia.omada.domain.entity.omada.global.setting.GeneralSettingDO;
import com.jaltatia.omada.manager.cache.initdata.GlobalSettingData;

/**
 * Global controller settings: the general setting, the controller name (locally and in the cloud),
 * credentials, and cloud access.
 */
public interface OmadacSettingService {
    /**
     * Save the general setting.
     *
     * @param generalSetting The general setting to save.
     * @return The operation result.
     */
    OperationResponse saveGeneralSetting(GeneralSettingDO generalSetting);

    /**
     * Set the controller name.
     *
     * @param name the name to be set
     * @return the operation result
     */
    OperationResponse setControllerName(String name);

    /**
     * Checks a candidate name on its own, apart from setControllerName, and reports the outcome as
     * an OperationResponse.
     */
    OperationResponse checkControllerName(String name);

    /**
     * Set the controller name to the cloud.
     *
     * @param name the name to be set
     */
    void setControllerNameToCloud(String name);

    /**
     * Get the general settings.
     *
     * @return the general settings
     */
    GeneralSettingDO getGeneralSetting();

    /**
     * Get the controller name.
     *
     * @return the controller name
     */
    String getControllerName();

    /**
     * Get the controller host name.
     *
     * @return controller host name
     */
    String getControllerHostname();

    /**
     * Get the default controller name, built from the controller id or MAC address.
     *
     * @return the default controller name
     */
    String getDefaultControllerName();

    /**
     * Store the initial time zone and region of the global settings
     *
     * @param timeZone time zone
     * @param region region
     * @return operation result
     */
    OperationResponse initGlobalSetting(String timeZone, String region);

    /**
     * Initial the global settings.
     *
     * @param globalSettingData global setting data
     */
    void initGlobalSettings(GlobalSettingData globalSettingData);

    /**
     * Set the experience improvement status.
     *
     * @param enabled true to enable experience improvement, false to disable
     */
    void setExperienceImprove(boolean enabled);

    /**
     * Get the cloud server url.
     *
     * @return cloud server url
     */
    String getCloudServerUrl();

}
