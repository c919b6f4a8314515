/*
 * Declares the switch send paths, grouped by target and by delivery style. Single-switch methods
 * take either one setting key with its config or a container of several settings, plus the switch
 * MAC. The Sync form blocks for up to timeoutMS and returns the reply body instead of a boolean.
 * The Devices and Site forms send one config to every MAC in a set or to a site id, and return
 * nothing. Configs must implement CommonCloneable, and the response handler may be null in every
 * method.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.CommonCloneable;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.osw.OswConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osw.OswSettingType;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Sends settings to switches, to one switch, a set of switches or all switches of a site.
 */
public interface OswSetMsgService extends SetMsgService {

    <T extends CommonCloneable> boolean sendConfig(OswSettingType settingType, T config, String mac, boolean async
            , @Nullable RespListener<? extends BaseConfigRespBody> responseHandler, boolean overwriteIfDuplicated);

    /**
     * Container form of sendConfig: every OswSettingType in the container goes to the switch at
     * mac. The caller chooses async delivery and whether a duplicated pending setting is
     * overwritten.
     */
    boolean sendSetting(MultiSettingContainer<OswSettingType> container, String mac, boolean async
            , @Nullable RespListener<? extends BaseConfigRespBody> responseHandler, boolean overwriteIfDuplicated);

    <T extends CommonCloneable> boolean sendConfigAsync(OswSettingType settingType, T config, String mac
            , @Nullable RespListener<? extends BaseConfigRespBody> responseHandler);

    /**
     * Container form of sendConfigAsync. It has no async or overwrite flag, so those choices are
     * left to the implementation.
     */
    boolean sendSettingAsync(MultiSettingContainer<OswSettingType> container, String mac
            , @Nullable RespListener<? extends BaseConfigRespBody> responseHandler);

    <T extends CommonCloneable> OswConfigRespBody sendConfigSync(OswSettingType settingType, T config, String mac
            , long timeoutMS);

    <T extends CommonCloneable> boolean sendConfigQuietly(OswSettingType settingType, T config, String mac,
                                                          @Nullable RespListener<? extends BaseConfigRespBody> responseHandler);

    <V extends CommonCloneable> void sendConfigToDevicesAsync(OswSettingType settingType, V config,
                                                              @Nullable RespListener<? extends BaseConfigRespBody> responseHandler, Set<String> macSet);

    <V extends CommonCloneable> void sendConfigToDevicesQuietly(OswSettingType settingType, V config,
                                                                @Nullable RespListener<? extends BaseConfigRespBody> responseHandler, Set<String> macSet);

    <V extends CommonCloneable> void sendConfigToSiteAsync(String siteId, OswSettingType settingType, V config,
                                                           @Nullable RespListener<? extends BaseConfigRespBody> responseHandler);

    <T extends CommonCloneable> void sendConfigToSiteQuietly(String siteId, OswSettingType settingType, T config,
                                                             @Nullable RespListener<? extends BaseConfigRespBody> responseHandler);
}
