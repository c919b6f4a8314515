/*
 * Holds the one shared pool that runs mesh-link fix jobs. It is built at class load with one core
 * thread and a maximum taken from the max.device setting, so a non-numeric setting makes class
 * initialization fail.
 */
package com.jaltatia.omada.device.monitor.mesh.task;

import com.jaltatia.omada.common.omadac.config.ConfigLoader;
import com.jaltatia.omada.common.concurrent.ThreadPools;

import java.util.concurrent.ExecutorService;

class MeshFixExecutors {

    private MeshFixExecutors() {
    }

    private static final int corePoolSize = 1;
    // Falls back to 1500 threads when "max.device" is not configured
    private static final int maxPoolSize = ConfigLoader.getConfig("omada.properties").getProperty("max.device") == null ?
            50 * 30 : Integer.parseInt(ConfigLoader.getConfig("omada.properties").getProperty("max.device"));


    static final ExecutorService meshFixExecutor = ThreadPools.newPool(corePoolSize, maxPoolSize, "fixMeshLinkThreadPool");

}
