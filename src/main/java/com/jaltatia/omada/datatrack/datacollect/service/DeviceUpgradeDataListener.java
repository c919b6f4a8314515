/*
 * Forwards device firmware-upgrade events to the upload handler. Once register() subscribes it on
 * the DATA_COLLECT channel, each DEVICE_UPGRADE event has its params converted to a
 * DeviceUpgradeDTO and submitted under the name modifyFirmware. unregister() detaches it, and both
 * setters must be called before registration.
 */
package com.jaltatia.omada.datatrack.datacollect.service;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.util.JsonUtils;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceUpgradeDTO;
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
public class DeviceUpgradeDataListener implements EventListener<DeviceEventData> {

    private EventBusService eventBusService;
    private UploadDataHandler uploadDataHandler;

    public void register() {
        eventBusService.register(EventChannel.DATA_COLLECT, this);
    }

    public void unregister() {
        eventBusService.unregister(EventChannel.DATA_COLLECT, this);
    }

    @Override
    @Subscribe
    public void onEvent(DeviceEventData event) {
        // The channel is shared with the collect and config-miss listeners, so other event types
        // return early.
        if (!event.getEventType().equals(DeviceEventType.DEVICE_UPGRADE)) {
            return;
        }

        // The generic params are mapped onto DeviceUpgradeDTO fields, so keys that match none of
        // its fields carry no data into the submission.
        DeviceUpgradeDTO dto = JsonUtils.convertValue(event.getParams(), DeviceUpgradeDTO.class);
        uploadDataHandler.submitEvent(dto, "modifyFirmware");
    }

}
