package com.jaltatia.omada.device.monitor.base;

import com.jaltatia.omada.device.event.DeviceEvent;
import com.jaltatia.omada.device.event.EventMessage;
import com.jaltatia.omada.device.core.DeviceSettingCallback;
import com.jaltatia.omada.device.event.EventDispatcher;
import com.jaltatia.omada.device.event.EventType;
import com.jaltatia.omada.device.event.MultiDeviceEvent;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 事件敲门人
 *
 */
public class EventKnocker {

    private EventKnocker() {
    }

    /**
     * Logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(EventKnocker.class);

    /**
     * 单个设备事件
     * @param type      消息类型
     * @param eventClz  回调类型
     * @param param     回调参数
     * @param deviceMac 设备mac
     * @return workPool处理队列是否成功
     */
    public static boolean knockDevice(EventType type, Class<? extends Object> eventClz, Object param,
                                      String deviceMac) {
        return knockDeviceWithListener(type, eventClz, param, deviceMac,null);
    }

    /**
     * 单个设备事件listener
     * @param type 消息类型
     * @param eventClz  回调类型
     * @param param 回调参数
     * @param deviceMac 设备mac
     * @param listener 监听回调接口
     * @return workPool处理队列是否成功
     */
    public static boolean knockDeviceWithListener(EventType type,  Class<? extends  Object> eventClz,
                                                   Object param, String deviceMac, DeviceSettingCallback listener){
        // A null mac returns false before any event is built. An empty string is not rejected
        // here.
        if (deviceMac == null) {
            logger.error("Invalid input, deviceMac is required");
            return false;
        }
        DeviceEvent event = new DeviceEvent(type, deviceMac, new EventMessage(eventClz, param), listener);
        logger.debug("Monitor event knock {} for {}", type, deviceMac);
        // The return value comes straight from the dispatcher and reports whether the event was
        // queued.
        return EventDispatcher.dispatch(event);
    }

    /**
     * 多个设备事件
     *
     * @param type      消息类型
     * @param eventClz  回调类型
     * @param param     回调参数
     * @param deviceMacs 设备mac
     * @return workPool处理队列是否成功
     */
    public static boolean knockDevices(EventType type, Class<? extends Object> eventClz, Object param,
                                      Set<String> deviceMacs) {
        // A null or empty set returns false without dispatching anything.
        if (CollectionUtils.isEmpty(deviceMacs)) {
            logger.error("Invalid input, deviceMacs is required");
            return false;
        }
        MultiDeviceEvent event = new MultiDeviceEvent(type, deviceMacs, new EventMessage(eventClz, param));
        logger.debug("Monitor event knock {} for {}", type, deviceMacs);
        return EventDispatcher.dispatchMulti(event);
    }
}
