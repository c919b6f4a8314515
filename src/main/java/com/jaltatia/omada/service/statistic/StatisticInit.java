/*
 * Wires up device statistics at startup. The seven collaborators are injected through setters and
 * only read by initStatistic, which registers a device event listener and three inform handlers,
 * then starts the device and client statistic tasks, then runs the static backup and retention
 * registrations. The class keeps no state beyond these references.
 */
package com.jaltatia.omada.service.statistic;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.device.monitor.device.inform.FirstInformDispatcher;
import com.jaltatia.omada.manager.event.EventBusService;
import com.jaltatia.omada.manager.event.EventType;
import com.jaltatia.omada.service.statistic.backup.StatisticBackupRegistry;
import com.jaltatia.omada.service.statistic.client.ClientStatisticTask;
import com.jaltatia.omada.service.statistic.dataretention.DataRetentionRegistrar;
import com.jaltatia.omada.service.statistic.inform.EapStatisticInformHandler;
import com.jaltatia.omada.service.statistic.inform.OsgStatisticInformHandler;
import com.jaltatia.omada.service.statistic.inform.OswStatisticInformHandler;

/**
 * All seven collaborators must be set through the setters before initStatistic runs. Any left null
 * makes its call throw NullPointerException.
 */
@KeepClassNameAndSetter
public class StatisticInit {

    /**
     * Used only to register the listener for EventType.DEVICE events.
     */
    private EventBusService eventBusService;
    private StatisticDeviceEventListener deviceEventListener;
    private DeviceStatisticTask deviceStatisticTask;
    private ClientStatisticTask clientStatisticTask;
    private EapStatisticInformHandler eapStatisticInformHandler;
    private OsgStatisticInformHandler osgStatisticInformHandler;
    private OswStatisticInformHandler oswStatisticInformHandler;

    /**
     * The device listener and inform handlers are registered before the statistic tasks are
     * scheduled and started. Backup and retention registration come last. Each call registers
     * again if this runs twice, so it is meant to be called once.
     */
    public void initStatistic() {
        eventBusService.register(EventType.DEVICE, deviceEventListener);
        // The three dispatch calls differ only in method and handler; the boolean and null
        // arguments are the same in each, so each handler must match its own dispatch method.
        FirstInformDispatcher.dispatchEapFirstInform(true, null, eapStatisticInformHandler);
        FirstInformDispatcher.dispatchOswFirstInform(true, null, oswStatisticInformHandler);
        FirstInformDispatcher.dispatchOsgFirstInform(true, null, osgStatisticInformHandler);
        // The device task is asked to schedule its work, while the client task is started
        // directly.
        deviceStatisticTask.scheduleStatistics();
        clientStatisticTask.start();
        // Both registrations are static calls that use none of the injected fields, so they do not
        // depend on any setter having run.
        StatisticBackupRegistry.registerAll();
        DataRetentionRegistrar.registerRetentionUnits();
    }

    public void setEventBusService(EventBusService eventBusService) {
        this.eventBusService = eventBusService;
    }

    /**
     * The JavaBeans property name comes from this setter, statisticDeviceEventListener, not from
     * the field name.
     */
    public void setStatisticDeviceEventListener(StatisticDeviceEventListener deviceEventListener) {
        this.deviceEventListener = deviceEventListener;
    }

    public void setDeviceStatisticTask(DeviceStatisticTask deviceStatisticTask) {
        this.deviceStatisticTask = deviceStatisticTask;
    }

    public void setEapStatisticInformHandler(EapStatisticInformHandler eapStatisticInformHandler) {
        this.eapStatisticInformHandler = eapStatisticInformHandler;
    }

    public void setOsgStatisticInformHandler(OsgStatisticInformHandler osgStatisticInformHandler) {
        this.osgStatisticInformHandler = osgStatisticInformHandler;
    }

    public void setOswStatisticInformHandler(OswStatisticInformHandler oswStatisticInformHandler) {
        this.oswStatisticInformHandler = oswStatisticInformHandler;
    }

    public void setClientStatisticTask(ClientStatisticTask clientStatisticTask) {
        this.clientStatisticTask = clientStatisticTask;
    }
}
