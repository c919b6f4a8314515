/*
 * Declares the ways a gateway setting is sent: with caller-chosen merge and async flags, with
 * default flags, blocking until a reply body or timeout, without waiting, or several settings at
 * once from a container. Every call names an OsgSettingType key, the gateway MAC, and, except the
 * blocking form, takes an optional listener for the reply body.
 */
package com.jaltatia.omada.device.monitor.manage.message;

import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;

import javax.annotation.Nullable;

/**
 * Sends settings to a gateway.
 */
public interface OsgSetMsgService extends SetMsgService {

    <T> boolean sendOsgSetting(OsgSettingType type, T value, String gatewayMac, boolean merge,
                               @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync);

    <T> boolean sendOsgSettingDefault(OsgSettingType type, T value, String gatewayMac,
                                      @Nullable RespListener<? extends BaseConfigRespBody> listener);

    <T> OsgConfigRespBody sendOsgSettingAndWait(OsgSettingType type, T value, String gatewayMac, long timeoutMs);

    <T> boolean sendOsgSettingNoWait(OsgSettingType type, T value, String gatewayMac,
                                     @Nullable RespListener<? extends BaseConfigRespBody> listener);

    /**
     * Multi-setting form of sendOsgSetting: every OsgSettingType held by the container goes to the
     * gateway in one call, under the same merge and async flags and the same optional listener.
     */
    boolean sendOsgSettingToDevice(MultiSettingContainer<OsgSettingType> multiSettingContainer,
                                   String gatewayMac, boolean merge,
                                   @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync);
}
