/*
 * Takes device notices from the event bus, keeps only AP notices with a disconnect or
 * adopt-success action, and passes each MAC in the notice to the clear service. The clear service
 * comes in by setter and must be set before the first event arrives.
 */
package com.jaltatia.omada.service.site.insight.neighborap;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.manager.event.EventListener;
import com.jaltatia.omada.manager.event.device.DeviceNotice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clears an AP's neighbor records when it goes offline or onboards. Other device types and event
 * types are ignored.
 */
@KeepClassNameAndSetter
public class NeighborApEventListener implements EventListener<DeviceNotice> {

    private static final Logger log = LoggerFactory.getLogger(NeighborApEventListener.class);
    private NeighborApClearService neighborApClearService;

    /**
     * AllowConcurrentEvents lets the Guava event bus call this from several threads at once, so
     * the handler keeps no state of its own.
     */
    @Override
    @AllowConcurrentEvents
    @Subscribe
    public void onEvent(DeviceNotice deviceEvent) {
        log.debug("going to handle rogueAps");
        // A switch on a null enum would throw NullPointerException, so a missing type returns
        // early.
        if(deviceEvent.getAction() == null){
            log.debug("missing event type, invalid event {}.", deviceEvent);
            return;
        }
        // Non-AP notices return here even when the action is one that would clear.
        if(deviceEvent.getDeviceType()!= DeviceTypeEnum.AP){
            log.debug("not Ap device, not need to deal rogueAp data.");
            return;
        }
        switch (deviceEvent.getAction()){
            // DISCONNECTED falls through to ADOPT_SUCCESS, so both actions run the same clear.
            case DISCONNECTED:
            case ADOPT_SUCCESS:
                log.debug("neighborAp listener handle event {}", deviceEvent);
                // Each MAC is cleared on its own, in list order; an empty MAC list clears nothing.
                deviceEvent.getMacs().forEach(neighborApClearService::clear);
                break;
            default:
                log.debug("other device event type, not need to deal rogueAp data");
                break;
        }
    }

    public void setNeighborApClearService(NeighborApClearService neighborApClearService) {
        this.neighborApClearService = neighborApClearService;
    }
}
