/*
 * Holds PfManager's state for one type and service id: the latest request sn, the last activity
 * time in epoch seconds used for expiry, and the ordered list of pending response chunks.
 */
package com.jaltatia.omada.cloud.platform.pf;

import java.util.ArrayList;
import java.util.List;

public class PfCache {
    String type;
    private String serviceId;
    private long sn;
    private long lastUpTime;
    private List<PfResponse> responses;

    PfCache(String type, String serviceId){
        this.type = type;
        this.serviceId = serviceId;
        // Seconds since the epoch, so a new cache counts as active from the moment it is created.
        this.lastUpTime = System.currentTimeMillis() / 1000;

        this.responses = new ArrayList<>();
    }

    public String getServiceId(){
        return serviceId;
    }

    public long getSn(){
        return sn;
    }

    public void setSn(long sn){
        this.sn = sn;
    }

    public long getLastUpTime(){
        return lastUpTime;
    }

    public void setLastUpTime(long lastUpTime){
        this.lastUpTime = lastUpTime;
    }

    /**
     * Returns the live list rather than a copy, and PfManager appends, marks and removes chunks
     * through it.
     */
    public List<PfResponse> getResponses(){
        return responses;
    }

    @Override
    public String toString()
    {
        return String.format("PFCache [type=%s, serviceId=%s, sn=%d, lastUpTime=%d data=%s]",
                                type,
                                serviceId,
                                sn,
                                lastUpTime,
                                responses.toString());
    }
}
