/*
 * Describes one tracked event: id, parameter object, route, source id, plugin version id and
 * creation time. clone gives the copy its own parameter object. SiteEventParamDTO's splitting
 * relies on this, because it reuses one parameter instance for each half and keeps clones as its
 * results.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

import com.jaltatia.omada.device.message.CommonCloneable;

public class EventDataDTO extends CommonCloneable {

    /**
     * event id
     */
    private String eid;

    /**
     * event param
     */
    private EventParamDTO ep;

    /**
     * route
     */
    private String path;

    /**
     * user source id
     */
    private String usi;

    /**
     * plugin version id
     */
    private String pvi;

    /**
     * create time
     */
    private Long ct;

    @Override
    public EventDataDTO clone() {
        EventDataDTO event = (EventDataDTO) super.clone();
        // Cloning ep as well means the copy and the original no longer hold the same EventParamDTO
        // instance; a null ep throws NullPointerException here.
        event.setEp((EventParamDTO) event.getEp().clone());
        return event;
    }

    public String getEid() {
        return eid;
    }

    public EventParamDTO getEp() {
        return ep;
    }

    public String getPath() {
        return path;
    }

    public String getUsi() {
        return usi;
    }

    public String getPvi() {
        return pvi;
    }

    /**
     * Creation time as a boxed Long, null until set.
     */
    public Long getCt() {
        return ct;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEp(EventParamDTO ep) {
        this.ep = ep;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUsi(String usi) {
        this.usi = usi;
    }

    public void setPvi(String pvi) {
        this.pvi = pvi;
    }

    public void setCt(Long ct) {
        this.ct = ct;
    }

    @Override
    public String toString() {
        return "EventDataDTO(eid=" + this.getEid() + ", ep=" + this.getEp() + ", path=" + this.getPath() + ", usi=" + this.getUsi() + ", pvi=" + this.getPvi() + ", ct=" + this.getCt() + ")";
    }
}
