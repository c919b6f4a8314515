package com.jaltatia.omada.device.monitor.mesh.task;

import com.jaltatia.omada.common.spring.SpringContextHolder;
import com.jaltatia.omada.device.monitor.mesh.MeshSetMtrService;

/**
 * Applies mesh settings for one site, AP and device on the MeshFixQueue executor.
 */
public class MeshFixJob implements java.lang.Runnable {
    private String siteId;
    private String apMac;
    private String deviceMac;

    /**
     * Looked up once from the Spring context when the class loads, so the context must be ready
     * first.
     */
    private static MeshSetMtrService meshSetMtrService = (MeshSetMtrService) SpringContextHolder.getBean(MeshSetMtrService.class);

    @Override
    public  void run() {
        try {
            meshSetMtrService.fixMeshLink(siteId, apMac, deviceMac);
        } finally {
            // Frees the site key so a later job for the same site can be queued again.
            MeshFixQueue.dequeue(this);
        }
    }

    public MeshFixJob(String siteId, String apMac, String deviceMac) {
        this.siteId = siteId;
        this.apMac = apMac;
        this.deviceMac = deviceMac;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getApMac() {
        return apMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}
