/*
 * Handles a device's config response by first clearing the device's cached attributes through a
 * monitor forget knock and dropping its pending setting, then deciding whether the configuration
 * succeeded. The event payload is cast to a DeviceMessage whose body is read as a
 * BaseConfigRespBody. Success needs a non-null body with error code 0 and sequence id 1024; every
 * other outcome counts as failure. notifySettingResult then writes the matching status into the
 * registry's device model and offers an UPDATE event to the shared event queue.
 */
package com.jaltatia.omada.discovery.event.handler;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.message.DeviceMessage;
import com.jaltatia.omada.device.message.ForgetType;
import com.jaltatia.omada.device.message.body.BaseConfigRespBody;
import com.jaltatia.omada.discovery.context.DeviceContextRegistry;
import com.jaltatia.omada.discovery.context.model.DeviceModel;
import com.jaltatia.omada.discovery.context.model.DeviceStatus;
import com.jaltatia.omada.discovery.event.BaseEventHandler;
import com.jaltatia.omada.discovery.event.EventMessage;
import com.jaltatia.omada.discovery.event.EventMonitor;
import com.jaltatia.omada.discovery.event.EventQueue;
import com.jaltatia.omada.discovery.event.EventType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigResponseHandler extends BaseEventHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void doProcess(DeviceEvent event) {
        String deviceId = event.getDeviceId();
        // 收到config响应后，先将map里面的信息forget掉，并且把设置状态清除掉
        ForgetType forgetType = ForgetType.FORGET_NO_RESET;
        // The list carries only FORGET_NO_RESET; the capacity of 2 merely presizes it.
        List<ForgetType> types = new ArrayList<>(2);
        types.add(forgetType);
        // 将map中设备的属性清空
        EventMonitor.knock(com.jaltatia.omada.device.event.EventType.MONITOR_FORGET, null, types, deviceId);
        // 将map中该设备的设置信息清空
        DeviceContextRegistry.removeSetting(deviceId);

        // Both casts assume the content is a DeviceMessage with a BaseConfigRespBody; any other
        // type throws ClassCastException.
        DeviceMessage deviceMessage = (DeviceMessage) event.getMessage().getMessageContent();
        BaseConfigRespBody body = (BaseConfigRespBody) deviceMessage.getBody();
        // A missing body is reported as failure, but the forget and removeSetting above have
        // already run.
        if (body == null) {
            logger.debug("Error when parsing config response.");
            // 将map中该ap的设置状态置为设置状态为setting fail
            this.notifySettingResult(deviceId, false);
            return;
        }
        // Error code and sequence id are unboxed, so each must be non-null on this path.
        if (body.getErrcode().intValue() == 0) {
            int seq = body.getSequenceId().intValue();
            // Only sequence 1024 counts: for example, error code 0 with sequence 1023 is still
            // reported as failure.
            if (seq != 1024) {
                // 将map中该ap的设置状态置为设置状态为setting fail
                this.notifySettingResult(deviceId, false);
                return;
            }
            // 将map中该ap的设置状态置为设置状态为setting succeed
            this.notifySettingResult(deviceId, true);
        } else {
            this.notifySettingResult(deviceId, false);
        }

    }

    /**
     * Changes the registry's own model in place and sends that same instance in the event; if the
     * device is no longer registered, nothing is changed or published.
     */
    private void notifySettingResult(String deviceId, boolean succeed) {
        DeviceModel model = DeviceContextRegistry.getDevice(deviceId);
        if (model == null) {
            return;
        }
        EventMessage evt;
        if (succeed) {
            model.setStatus(DeviceStatus.SETTING_SUCCEED.getName());
            // Only success clears reachable; a failure keeps whatever reachable value the model
            // had.
            model.setReachable(false);
            // 生成更新事件
            evt = new EventMessage(deviceId, EventType.UPDATE, model);
        } else {
            model.setStatus(DeviceStatus.SETTING_FAIL.getName());
            // 生成更新事件
            evt = new EventMessage(deviceId, EventType.UPDATE, model);
        }
        // If offer is interrupted, the event is dropped and logged, and the interrupt flag is
        // restored for callers.
        try {
            EventQueue.offer(evt);
        } catch (InterruptedException e) {
            logger.error("Exception: ", e);
            Thread.currentThread().interrupt();
        }
    }
}
