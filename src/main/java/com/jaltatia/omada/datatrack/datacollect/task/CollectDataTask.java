package com.jaltatia.omada.datatrack.datacollect.task;

import com.jaltatia.omada.common.obfuscate.KeepClassNameAndSetter;
import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.datatrack.datacollect.handler.UploadDataHandler;
import com.jaltatia.omada.datatrack.datacollect.service.DataCollectService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and stops the four collector tasks, which are fetched from the Spring context rather than
 * held as fields. Each collector reads dataCollectService and uploadDataHandler directly from this
 * object, so both must be set before any collector runs.
 */
@KeepClassNameAndSetter
public class CollectDataTask {

    static final Logger logger = LoggerFactory.getLogger(CollectDataTask.class);

    /**
     * Package-private so the collector tasks can read it through their collectDataTask reference.
     */
    DataCollectService dataCollectService;

    UploadDataHandler uploadDataHandler;

    public void start() {
        // Each lookup is handled on its own. A missing bean is logged and skipped, and the
        // remaining collectors still start.
        CollectDataTask$CollectDeviceStatusDataTask collectDeviceStatusDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDeviceStatusDataTask.class);
        if(collectDeviceStatusDataTask == null){
            logger.error("Failed to Start collectDeviceStatusDataTask." );
        }else {
            collectDeviceStatusDataTask.start();
        }

        CollectDataTask$CollectDevicefirmwareDataTask collectDevicefirmwareDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDevicefirmwareDataTask.class);
        if(collectDevicefirmwareDataTask == null){
            logger.error("Failed to Start collectDevicefirmwareDataTask." );
        }else {
            collectDevicefirmwareDataTask.start();
        }

        CollectDataTask$CollectClientNumDataTask collectClientNumDataTask = SpringContextHolder.getBean(CollectDataTask$CollectClientNumDataTask.class);
        if(collectClientNumDataTask == null){
            logger.error("Failed to Start collectClientNumDataTask." );
        }else {
            collectClientNumDataTask.start();
        }

        CollectDataTask$CollectDeviceMemoryCpuDataTask collectDeviceMemoryCpuDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDeviceMemoryCpuDataTask.class);
        if(collectDeviceMemoryCpuDataTask == null){
            logger.error("Failed to Start collectDeviceMemoryCpuDataTask." );
        }else {
            collectDeviceMemoryCpuDataTask.start();
        }
    }

    public void stop() {
        // The beans are fetched again here instead of reusing the ones from start. A null lookup
        // is logged, and the rest are still stopped.
        CollectDataTask$CollectDeviceStatusDataTask collectDeviceStatusDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDeviceStatusDataTask.class);
        if(collectDeviceStatusDataTask == null){
            logger.error("Failed to end collectDeviceStatusDataTask." );
        }else {
            collectDeviceStatusDataTask.stop();
        }

        CollectDataTask$CollectDevicefirmwareDataTask collectDevicefirmwareDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDevicefirmwareDataTask.class);
        if(collectDevicefirmwareDataTask == null){
            logger.error("Failed to end collectDevicefirmwareDataTask." );
        }else {
            collectDevicefirmwareDataTask.stop();
        }

        CollectDataTask$CollectClientNumDataTask collectClientNumDataTask = SpringContextHolder.getBean(CollectDataTask$CollectClientNumDataTask.class);
        if(collectClientNumDataTask == null){
            logger.error("Failed to end collectClientNumDataTask." );
        }else {
            collectClientNumDataTask.stop();
        }

        CollectDataTask$CollectDeviceMemoryCpuDataTask collectDeviceMemoryCpuDataTask = SpringContextHolder.getBean(CollectDataTask$CollectDeviceMemoryCpuDataTask.class);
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
}
