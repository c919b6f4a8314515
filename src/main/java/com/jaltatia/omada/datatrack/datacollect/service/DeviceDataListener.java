/*
 * Turns device collect events into a clientsData upload record. register() and unregister() attach
 * it to and detach it from the DATA_COLLECT channel. For each DEVICE_COLLECT event, the raw params
 * are wrapped in a ClientsDTO inside an EventDataDTO stamped with the current time, and that
 * record is queued with addEvent. The config-miss and upgrade listeners instead call submitEvent
 * with a converted DTO, so here the listener builds the envelope itself.
 */
package com.jaltatia.omada.datatrack.datacollect.service;

import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.model.ClientsDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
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
public class DeviceDataListener implements EventListener<DeviceEventData> {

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
        // The channel also carries config-miss and upgrade events, so those are skipped here.
        if (!event.getEventType().equals(DeviceEventType.DEVICE_COLLECT)) {
            return;
        }

        EventDataDTO dto = new EventDataDTO();
        dto.setEid("clientsData");
        // The epoch-millisecond time is taken when this listener handles the event, not from the
        // event itself.
        dto.setCt(System.currentTimeMillis());
        ClientsDTO clientsDTO = new ClientsDTO();
        // The params go in without JSON conversion, so the upload carries them in whatever shape
        // the publisher produced.
        clientsDTO.setDataCollect(event.getParams());
        dto.setEp(clientsDTO);
        uploadDataHandler.addEvent(dto);
    }


}
