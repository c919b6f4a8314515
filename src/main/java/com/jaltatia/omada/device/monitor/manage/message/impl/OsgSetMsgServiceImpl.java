/*
 * Sends gateway configuration by putting either one value or a caller-built multi-setting
 * container through the inherited mergeAndSend with the gateway device type. The single-value
 * entry points all funnel into sendOsgSetting and differ only in the merge and isAsync flags they
 * fix and in whether the caller blocks for a reply. sendOsgSettingAndWait blocks on a per-call
 * SingleDeviceRespListener, while the others return as soon as mergeAndSend reports. createBody is
 * the hook through which gateway messages get their body type.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.body.BaseConfigBody;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigBody;
import com.jaltatia.omada.device.message.body.osg.OsgConfigRespBody;
import com.jaltatia.omada.device.monitor.manage.message.OsgSetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.setting.MultiSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.SingleSettingContainer;
import com.jaltatia.omada.device.monitor.manage.message.setting.ValueHolder;
import com.jaltatia.omada.device.monitor.manage.message.setting.osg.OsgSettingType;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gateway flavour of the set-message service. Values are wrapped in a ValueHolder, so any type T
 * is accepted, and everything is sent as DeviceTypeEnum.GATEWAY.
 */
@KeepClassNameAndSetter
public class OsgSetMsgServiceImpl extends AbstractSetMsgServiceImpl implements OsgSetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(OsgSetMsgServiceImpl.class);

    @Override
    public <T> boolean sendOsgSetting(OsgSettingType type, T value, String gatewayMac, boolean merge,
                                      @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync) {
        // Any value, including a collection or a custom object, is carried inside the holder
        // rather than stored directly in the container.
        ValueHolder<T> t = new ValueHolder<>(value);
        SingleSettingContainer<OsgSettingType, T> container = new SingleSettingContainer<>(type, t);
        // The boolean result is exactly what mergeAndSend returns, and merge, listener and isAsync
        // are passed through unchanged.
        return mergeAndSend(DeviceTypeEnum.GATEWAY, gatewayMac, container, merge, listener, isAsync);
    }

    /**
     * Default path: merged and not async.
     */
    @Override
    public <T> boolean sendOsgSettingDefault(OsgSettingType type, T value, String gatewayMac,
                                      @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        // Equivalent to sendOsgSetting(type, value, gatewayMac, true, listener, false).
        return sendOsgSetting(type, value, gatewayMac, true, listener, false);
    }

    /**
     * Blocking send with merge off and isAsync on. A non-positive timeout returns null before
     * sending, as does a failed send.
     */
    @Override
    public <T> OsgConfigRespBody sendOsgSettingAndWait(OsgSettingType type, T value, String gatewayMac, long timeoutMs) {
        // Checked before any listener is created or anything is sent, so zero or a negative
        // timeout has no side effects.
        if (timeoutMs <= 0) {
            logger.warn("Invalid timeoutMS {}", timeoutMs);
            return null;
        }

        // A fresh listener per call, so this caller waits only for the reply to its own send.
        SingleDeviceRespListener<OsgConfigRespBody> listener = new SingleDeviceRespListener<>();
        boolean isSent = sendOsgSetting(type, value, gatewayMac, false, listener, true);
        if (!isSent) {
            logger.warn("Failed to handle send {} to {}", type, gatewayMac);
            return null;
        }

        // The returned body is whatever awaitResponse yields within timeoutMs; the send has
        // already happened by this point.
        return listener.awaitResponse(timeoutMs);
    }

    /**
     * Same unmerged, async flags as sendOsgSettingAndWait, but it returns right after the send.
     */
    @Override
    public <T> boolean sendOsgSettingNoWait(OsgSettingType type, T value, String gatewayMac,
                                            @Nullable RespListener<? extends BaseConfigRespBody> listener) {
        // Nothing waits here; any reply reaches only the optional listener, which may be null.
        return sendOsgSetting(type, value, gatewayMac, false, listener, true);
    }

    @Override
    public boolean sendOsgSettingToDevice(MultiSettingContainer<OsgSettingType> multiSettingContainer,
                                          String gatewayMac, boolean merge,
                                          @Nullable RespListener<? extends BaseConfigRespBody> listener, boolean isAsync) {
        // The container is sent as given, with no ValueHolder wrapping, so it may carry several
        // setting types at once.
        return mergeAndSend(DeviceTypeEnum.GATEWAY, gatewayMac, multiSettingContainer, merge, listener, isAsync);
    }

    /**
     * Gateway config messages use an OsgConfigBody. createOsgConfigBody is the override point.
     */
    @Override
    protected BaseConfigBody createBody() {
        return createOsgConfigBody();
    }

    protected OsgConfigBody createOsgConfigBody() {
        // A new body per call, so no state is shared between messages.
        return new OsgConfigBody();
    }
}
