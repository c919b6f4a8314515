/*
 * Wires up topology monitoring at startup. The setters receive the event bus, the device listener,
 * the scheduled task and the FDB and ARP handlers. start then registers the listener on the DEVICE
 * channel, gives the FDB handler to the switch first-inform dispatcher and the ARP handler to the
 * gateway one, and schedules the task. Every setter must run before start, because start reads
 * each field directly.
 */
package com.jaltatia.omada.device.monitor.topology;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.device.monitor.topology.inform.ArpInformHandler;
import com.jaltatia.omada.device.monitor.topology.inform.FdbInformHandler;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventChannel;

@KeepClassNameAndSetter
public class TopologyInit {
    private EventBusService eventBusService;
    private TopologyDeviceEventListener deviceEventListener;
    private TopologyTask topologyTask;
    private ArpInformHandler arpInformHandler;
    private FdbInformHandler fdbInformHandler;

    /**
     * If eventBusService or topologyTask was never set, the call that dereferences it throws
     * NullPointerException.
     */
    public void start() {
        eventBusService.register(EventChannel.DEVICE, deviceEventListener);
        FirstInformDispatcher.dispatchOswFirstInform(true, null, fdbInformHandler);
        FirstInformDispatcher.dispatchOsgFirstInform(true, null, arpInformHandler);
        topologyTask.schedule();
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    public void setTopologyDeviceEventListener(TopologyDeviceEventListener deviceEventListener) {
        this.deviceEventListener = deviceEventListener;
    }

    public void setTopologyTask(TopologyTask topologyTask) {
        this.topologyTask = topologyTask;
    }

    public void setArpInformHandler(ArpInformHandler arpInformHandler) {
        this.arpInformHandler = arpInformHandler;
    }

    public void setFdbInformHandler(FdbInformHandler fdbInformHandler) {
        this.fdbInformHandler = fdbInformHandler;
    }
}
