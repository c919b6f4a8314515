package com.jaltatia.omada.device.monitor.device.notify.handler;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.message.manage.notify.req.DataCollectNotifyContent;
import com.jaltatia.omada.device.monitor.device.notify.bo.NotifyResultBO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.device.DeviceEventData;
import com.jaltatia.omada.manager.event.device.DeviceEventType;

/**
 * 手动， 不可改类名
 */
@KeepClassNameAndSetter
public class ApDataCollectNotifyHandler implements NotifyHandler<DataCollectNotifyContent> {
    private EventBusService eventBus;

    /**
     * Forwards the AP's collected data as a DEVICE_COLLECT event on the data-collect channel. It
     * never touches notifyResultBO, so the error code and result stay as the caller left them.
     */
    @Override
    public void handle(String siteId, String apMac, DataCollectNotifyContent content, NotifyResultBO notifyResultBO) {
        DeviceEventData event = new DeviceEventData(DeviceEventType.DEVICE_COLLECT, content.getDataCollect());
        eventBus.post(EventChannel.DATA_COLLECT, event);
    }

    /**
     * Required: handle uses eventBus without a null check.
     */
    public void setEventBusService(EventBusService eventBusService) {
        this.eventBus = eventBusService;
    }
}
