/*
 * Forwards device config-miss events to the upload handler. After register() subscribes it on the
 * DATA_COLLECT channel, each DEVICE_CONFIG_MISS event has its params converted to a
 * DeviceConfigMissDTO and submitted under the name configMiss. The bus service and the handler
 * arrive through setters, so both must be set before register() is called or the first event
 * arrives.
 */
package com.jaltatia.omada.datatrack.datacollect.service;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceConfigMissDTO;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceEventData;
import com.jaltatia.omada.manager.event.device.DeviceEventType;

import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Setter
@RequiredArgsConstructor
@KeepClassNameAndSetter
public class DeviceConfigMissListener implements EventListener<DeviceEventData> {

    private EventBusService eventBusService;
    private UploadDataHandler uploadDataHandler;

    public void register() {
        eventBusService.register(EventChannel.DATA_COLLECT, this);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceEventData event) {
        // Other listeners share this channel and its device event types, so every other type
        // returns here without doing anything.
        if (!event.getEventType().equals(DeviceEventType.DEVICE_CONFIG_MISS)) {
            return;
        }

        // JSON conversion maps the generic params onto DeviceConfigMissDTO fields before the
        // submit.
        DeviceConfigMissDTO dto = JsonUtils.convertValue(event.getParams(), DeviceConfigMissDTO.class);
        uploadDataHandler.submitEvent(dto, "configMiss");
    }
}
