/*
 * Sends get requests to gateways and access points and routes their responses to listeners. Every
 * path goes through sendGetRequest, which sends the device's cached settings, makes sure the body
 * has a sequence id, and registers the listener under device id and sequence id in
 * ListenerListCache. It then raises MONITOR_GET with the SequenceNotifier attached. When raising
 * the event fails, the listeners registered under that key are taken back and each receives
 * onFailed. requestOsgGet adds a blocking wait on a SingleDeviceRespListener.
 */
package com.jaltatia.omada.device.monitor.manage.message.impl;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.message.body.BaseGetBody;
import com.jaltatia.omada.device.message.body.BaseGetRespBody;
import com.jaltatia.omada.device.message.body.eap.EapGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetBody;
import com.jaltatia.omada.device.message.body.osg.OsgGetRespBody;
import com.jaltatia.omada.device.monitor.base.EventKnocker;
import com.jaltatia.omada.device.monitor.manage.message.GetMsgService;
import com.jaltatia.omada.device.monitor.manage.message.SequenceNotifier;
import com.jaltatia.omada.device.monitor.manage.message.listener.RespListener;
import com.jaltatia.omada.device.monitor.manage.message.listener.SingleDeviceRespListener;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.ListenerListCache;
import com.jaltatia.omada.device.monitor.manage.message.listenercache.SequenceGenerator;

import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GetMsgServiceImpl implements GetMsgService {

    private static final Logger logger = LoggerFactory.getLogger(GetMsgServiceImpl.class);

    private SendSettingCacheStrategy sendSettingCacheStrategy;

    @Override
    public boolean getOsg(String mac, OsgGetBody body, String receiverId, @Nullable RespListener<? extends BaseGetRespBody> totalRespListener) {
        return sendGetRequest(body, receiverId, DeviceTypeEnum.GATEWAY, totalRespListener);
    }

    @Override
    public boolean getEap(String mac, EapGetBody body, String receiverId, @Nullable RespListener<? extends BaseGetRespBody> totalRespListener) {
        return sendGetRequest(body, receiverId, DeviceTypeEnum.AP, totalRespListener);
    }

    @Override
    public OsgGetRespBody requestOsgGet(String gatewayMac, OsgGetBody value, String topic, long timeoutMs) {
        // A non-positive timeout returns null before anything is sent or registered.
        if (timeoutMs <= 0) {
            logger.warn("Invalid timeoutMS {}", timeoutMs);
            return null;
        }

        SingleDeviceRespListener<OsgGetRespBody> listener = new SingleDeviceRespListener<>();
        // topic is used as the device id for cached settings, sequence ids, listener registration
        // and delivery.
        boolean isSent = sendGetRequest(value, topic, DeviceTypeEnum.GATEWAY, listener);
        if (!isSent) {
            logger.error("Failed to send get request to {}", topic);
            return null;
        }

        return listener.awaitResponse(timeoutMs);
    }

    private boolean sendGetRequest(BaseGetBody body, String deviceId, DeviceTypeEnum deviceType, @Nullable RespListener<? extends BaseGetRespBody> listener) {
        if (body == null) {
            logger.warn("get request body is null for {}, no need send", deviceId);
            return false;
        }

        // The device's cached settings are sent before the get, so the request goes out after any
        // pending configuration.
        sendSettingCacheStrategy.sendCachedSetting(deviceId, deviceType);

        Integer sequenceId = body.getSequenceId();

        // A caller-supplied sequence id is kept. Otherwise SequenceGenerator issues the next id
        // for this device, and that id is written back into the body so that the body and the
        // listener key agree.
        if (sequenceId == null) {
            sequenceId = SequenceGenerator.next(deviceId);
            body.setSequenceId(sequenceId);
        }

        // Registered before the event is raised, so a response that arrives at once already finds
        // its listener.
        ListenerListCache.addListenerWithLock(deviceId, sequenceId, listener);
        logger.debug("Going to send get request to {} with {}", deviceId, sequenceId);

        SequenceNotifier seqNotifier = SequenceNotifier.getInstance();
        boolean isSent = EventKnocker.knockDeviceWithListener(EventType.MONITOR_GET, body.getClass(), body, deviceId, seqNotifier);
        if (!isSent) {
            logger.warn("Failed send get to {}", deviceId);
            // Only listeners under this device and sequence id are removed and failed. Listeners
            // for other requests to the same device stay registered.
            List<RespListener> failListenerList = ListenerListCache
                    .takeListenersWithLock(deviceId, sequenceId);

            if (!CollectionUtils.isEmpty(failListenerList)) {
                for (RespListener<BaseGetRespBody> failListener : failListenerList) {
                    failListener.onFailed(deviceId);
                }
            }
        }

        return isSent;
    }

    public void setSendSettingCacheStrategy(SendSettingCacheStrategy sendSettingCacheStrategy) {
        this.sendSettingCacheStrategy = sendSettingCacheStrategy;
    }
}
