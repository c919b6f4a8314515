/*
 * Reacts to timeout events whose payload is a TimeoutType. If the device is in the registry, its
 * model's status is changed according to that type and an event is offered to the queue. A pending
 * timeout marks the device unreachable and publishes a PENDING_TIMEOUT event. Adopt and connected
 * timeouts publish UPDATE events with ADOPT_TIMEOUT or SETTING_FAIL status, and any other type is
 * only logged. For every registered device the setting is removed after the branch, even for an
 * unknown type.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.TimeoutType;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeoutEventHandler extends BaseEventHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void doProcess(DeviceEvent event) {

        // A payload that is not a TimeoutType throws ClassCastException here.
        TimeoutType timeoutType = (TimeoutType) event.getMessage().getMessageContent();
        String deviceId = event.getDeviceId();
        // 判断map中是否有这个ap
        DeviceModel model = DeviceContextRegistry.getDevice(deviceId);
        // Unregistered devices leave before removeSetting, so any setting stored for them stays.
        if (model == null) {
            return;
        }
        // 根据不同的timeout事件对设备的状态进行更改
        if (timeoutType.equals(TimeoutType.PENDING_TIMEOUT)) {
            logger.debug("Remove pending time out ap for mac: {}", deviceId);
            model.setStatus(DeviceStatus.AP_UNREACHABLE.getName());
            // 发起更新的请求
            this.publishEvent(deviceId, EventType.PENDING_TIMEOUT, model);
        } else if (timeoutType.equals(TimeoutType.ADOPT_TIMEOUT)) {
            logger.debug("Adopt time out for mac: {}", deviceId);
            model.setStatus(DeviceStatus.ADOPT_TIMEOUT.getName());
            // 发起更新的请求
            this.publishEvent(deviceId, EventType.UPDATE, model);
        } else if (timeoutType.equals(TimeoutType.CONNECTED_TIMEOUT)) {
            logger.debug("Manage time out for mac: {}", deviceId);
            // A connected timeout reuses SETTING_FAIL, the same status a failed config response
            // sets.
            model.setStatus(DeviceStatus.SETTING_FAIL.getName());
            // 发起更新的请求
            this.publishEvent(deviceId, EventType.UPDATE, model);
        } else {
            // 未定义的超时类型，当前不处理
            logger.debug("Invalid time out event type for mac: {}", deviceId);
        }
        // 清除该设备的设置信息
        DeviceContextRegistry.removeSetting(deviceId);
    }

    /**
     * Wraps the model in an EventMessage and offers it; if interrupted, the event is lost, logged,
     * and the thread's interrupt flag is set again.
     */
    private void publishEvent(String deviceId, EventType type, DeviceModel info) {
        EventMessage evt = new EventMessage(deviceId, type, info);
        try {
            EventQueue.offer(evt);
        } catch (InterruptedException e) {
            logger.error("Exception: ", e);
            Thread.currentThread().interrupt();
        }
    }
}
