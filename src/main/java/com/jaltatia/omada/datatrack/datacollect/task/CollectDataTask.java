/*
 * Periodically collects four kinds of device data and queues each result as an event for upload.
 * CollectDataTask holds the shared DataCollectService and UploadDataHandler, and its start and
 * stop look up four nested ScheduledTask beans from the Spring context and start or stop each in
 * turn. Each nested task schedules itself with a fixed delay and keeps the returned Future so that
 * stop can cancel it. On every cycle a task reads its outer instance's service to collect one DTO,
 * wraps it in an EventDataDTO with a fixed eid and the current time, and passes it to the shared
 * handler's addEvent. Both setters must run before any nested task's first cycle, because every
 * cycle dereferences those two fields.
 */
package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.service.DataCollectService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.jaltatia.omada.common.concurrent.ThreadPools;
import com.jaltatia.omada.common.schedule.task.ScheduledTask;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceClientNumDTO;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventDataDTO;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceSystemStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceStatusDTO;
import com.jaltatia.omada.datatrack.datacollect.model.DeviceFirmwareDTO;

@KeepClassNameAndSetter
public class CollectDataTask {

    /**
     * Shared by the nested task classes, so their debug lines are logged under CollectDataTask.
     */
    static final Logger logger = LoggerFactory.getLogger(CollectDataTask.class);

    /**
     * Read on every cycle of each nested task through its collectDataTask reference, so replacing
     * it changes the source for all four tasks at once.
     */
    DataCollectService dataCollectService;

    /**
     * The single sink for the events built by all four nested tasks.
     */
    UploadDataHandler uploadDataHandler;

    /**
     * Looks up each sub-task in the Spring context on every call rather than keeping references. A
     * null bean is only logged, so the remaining tasks still start.
     */
    public void start() {
        CollectDeviceStatusDataTask collectDeviceStatusDataTask = SpringContextHolder.getBean(CollectDeviceStatusDataTask.class);
        if(collectDeviceStatusDataTask == null){
            logger.error("Failed to Start collectDeviceStatusDataTask." );
        }else {
            collectDeviceStatusDataTask.start();
        }

        CollectDevicefirmwareDataTask collectDevicefirmwareDataTask = SpringContextHolder.getBean(CollectDevicefirmwareDataTask.class);
        if(collectDevicefirmwareDataTask == null){
            logger.error("Failed to Start collectDevicefirmwareDataTask." );
        }else {
            collectDevicefirmwareDataTask.start();
        }

        CollectClientNumDataTask collectClientNumDataTask = SpringContextHolder.getBean(CollectClientNumDataTask.class);
        if(collectClientNumDataTask == null){
            logger.error("Failed to Start collectClientNumDataTask." );
        }else {
            collectClientNumDataTask.start();
        }

        CollectDeviceMemoryCpuDataTask collectDeviceMemoryCpuDataTask = SpringContextHolder.getBean(CollectDeviceMemoryCpuDataTask.class);
        if(collectDeviceMemoryCpuDataTask == null){
            logger.error("Failed to Start collectDeviceMemoryCpuDataTask." );
        }else {
            collectDeviceMemoryCpuDataTask.start();
        }
    }

    /**
     * Uses the same lookup and order as start. Because each sub-task's stop is guarded by its own
     * null check on future, calling this before start or twice in a row only logs nothing and
     * cancels nothing.
     */
    public void stop() {
        CollectDeviceStatusDataTask collectDeviceStatusDataTask = SpringContextHolder.getBean(CollectDeviceStatusDataTask.class);
        if(collectDeviceStatusDataTask == null){
            logger.error("Failed to end collectDeviceStatusDataTask." );
        }else {
            collectDeviceStatusDataTask.stop();
        }

        CollectDevicefirmwareDataTask collectDevicefirmwareDataTask = SpringContextHolder.getBean(CollectDevicefirmwareDataTask.class);
        if(collectDevicefirmwareDataTask == null){
            logger.error("Failed to end collectDevicefirmwareDataTask." );
        }else {
            collectDevicefirmwareDataTask.stop();
        }

        CollectClientNumDataTask collectClientNumDataTask = SpringContextHolder.getBean(CollectClientNumDataTask.class);
        if(collectClientNumDataTask == null){
            logger.error("Failed to end collectClientNumDataTask." );
        }else {
            collectClientNumDataTask.stop();
        }

        CollectDeviceMemoryCpuDataTask collectDeviceMemoryCpuDataTask = SpringContextHolder.getBean(CollectDeviceMemoryCpuDataTask.class);
        if(collectDeviceMemoryCpuDataTask == null){
            logger.error("Failed to end collectDeviceMemoryCpuDataTask." );
        }else {
            collectDeviceMemoryCpuDataTask.stop();
        }
    }

    public void setDataCollectService(DataCollectService dataCollectService) {
        this.dataCollectService = dataCollectService;
    }

    public void setUploadDataHandler(UploadDataHandler uploadDataHandler) {
        this.uploadDataHandler = uploadDataHandler;
    }

    /**
     * Collects the device client count. The outer instance is passed in at construction so that
     * each cycle reads the current service and handler from it.
     */
    @KeepClassNameAndSetter
    static class CollectClientNumDataTask extends ScheduledTask {
        final CollectDataTask collectDataTask;

        private long initDelay;
        private long delay;
        private TimeUnit timeUnit;
        /**
         * Volatile because start and stop may run on threads other than the one that ran the task,
         * and each must see the other's latest write.
         */
        private volatile Future future;

        /**
         * The Future returned by ThreadPools is stored so that stop can cancel exactly this
         * schedule.
         */
        public void start() {
            future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
        }

        /**
         * cancel(true) may interrupt a cycle that is running. Setting future to null afterwards
         * makes a second stop a no-op.
         */
        public void stop() {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        @Override
        protected boolean processCycle() throws InterruptedException {
            logger.debug("getClientNumData Task.");
            // The DTO is passed to the event as it is, with no null check, so whatever the service
            // returns becomes the event payload.
            DeviceClientNumDTO deviceClientNumDTO = collectDataTask.dataCollectService.collectDeviceClientNum();

            EventDataDTO eventDataDTO = new EventDataDTO();
            eventDataDTO.setEid("getClientNumData");
            // Wall-clock time of collection, taken after the service call returns, so any time the
            // call takes is not counted in it.
            eventDataDTO.setCt(System.currentTimeMillis());
            eventDataDTO.setEp(deviceClientNumDTO);
            collectDataTask.uploadDataHandler.addEvent(eventDataDTO);

            return true;
        }

        public void setInitDelay(long initDelay) {
            this.initDelay = initDelay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        /**
         * Lets the container inject a Future. A later start overwrites it with the new schedule.
         */
        public void setFuture(Future future) {
            this.future = future;
        }

        /**
         * Package-private, so instances are built inside this package and then registered as beans
         * for start and stop to find.
         */
        CollectClientNumDataTask(CollectDataTask collectDataTask) {
            super();
            this.collectDataTask = collectDataTask;
        }
    }

    @KeepClassNameAndSetter
    static class CollectDeviceMemoryCpuDataTask extends ScheduledTask {
        final CollectDataTask collectDataTask;

        private long initDelay;
        private long delay;
        private TimeUnit timeUnit;
        private volatile Future future;

        public void start() {
            future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
        }

        public void stop() {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        @Override
        protected boolean processCycle() throws InterruptedException {
            logger.debug("getMemoryCpuData Task.");
            // Collects the system status; the event's eid is "getMemoryCpuData" even though the
            // DTO type is DeviceSystemStatusDTO.
            DeviceSystemStatusDTO deviceSystemStatusDTO = collectDataTask.dataCollectService.collectDeviceSystemStatus();

            EventDataDTO eventDataDTO = new EventDataDTO();
            eventDataDTO.setEid("getMemoryCpuData");
            eventDataDTO.setCt(System.currentTimeMillis());
            eventDataDTO.setEp(deviceSystemStatusDTO);
            collectDataTask.uploadDataHandler.addEvent(eventDataDTO);

            return true;
        }

        public void setInitDelay(long initDelay) {
            this.initDelay = initDelay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

         CollectDeviceMemoryCpuDataTask(CollectDataTask collectDataTask) {
            super();
            this.collectDataTask = collectDataTask;
        }
    }

    @KeepClassNameAndSetter
    static class CollectDeviceStatusDataTask extends ScheduledTask {
        final CollectDataTask collectDataTask;

        private long initDelay;
        private long delay;
        private TimeUnit timeUnit;
        private volatile Future future;

        public void start() {
            future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
        }

        public void stop() {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        @Override
        protected boolean processCycle() {
            logger.debug("getDeviceStatusData Task.");
            DeviceStatusDTO deviceStatus = collectDataTask.dataCollectService.collectDeviceStatus();

            EventDataDTO eventDataDTO = new EventDataDTO();
            eventDataDTO.setEid("getDeviceStatusData");
            eventDataDTO.setCt(System.currentTimeMillis());
            eventDataDTO.setEp(deviceStatus);
            collectDataTask.uploadDataHandler.addEvent(eventDataDTO);

            return true;
        }

        public void setInitDelay(long initDelay) {
            this.initDelay = initDelay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

         CollectDeviceStatusDataTask(CollectDataTask collectDataTask) {
            super();
            this.collectDataTask = collectDataTask;
        }
    }

    @KeepClassNameAndSetter
    static class CollectDevicefirmwareDataTask extends ScheduledTask {
        final CollectDataTask collectDataTask;

        private long initDelay;
        private long delay;
        private TimeUnit timeUnit;
        private volatile Future future;

        public void start() {
            future = ThreadPools.scheduleWithFixedDelay(this, initDelay, delay, timeUnit);
        }

        public void stop() {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        @Override
        protected boolean processCycle() throws InterruptedException {
            logger.debug("getDevicefirmwareData Task.");
            // The eid written below keeps the lowercase "firmware" spelling used in the class
            // name, and whatever consumes these events sees that exact string.
            DeviceFirmwareDTO deviceFirmwareDTO = collectDataTask.dataCollectService.collectDeviceFirmware();

            EventDataDTO eventDataDTO = new EventDataDTO();
            eventDataDTO.setEid("getDevicefirmwareData");
            eventDataDTO.setCt(System.currentTimeMillis());
            eventDataDTO.setEp(deviceFirmwareDTO);
            collectDataTask.uploadDataHandler.addEvent(eventDataDTO);

            return true;
        }

        public void setInitDelay(long initDelay) {
            this.initDelay = initDelay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public void setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
        }

        public void setFuture(Future future) {
            this.future = future;
        }

         CollectDevicefirmwareDataTask(CollectDataTask collectDataTask) {
            super();
            this.collectDataTask = collectDataTask;
        }
    }
}
