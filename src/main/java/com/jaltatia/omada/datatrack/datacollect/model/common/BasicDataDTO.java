/*
 * Top-level upload record holding client context (time zone, language, user id, salt and the
 * SrpDataDTO environment), the event list el and an empty ExtendDataDTO. Each EventDataDTO in el
 * carries its own parameter, whose splitData can turn one entry into several.
 */
package com.jaltatia.omada.datatrack.datacollect.model.common;

import java.util.List;

public class BasicDataDTO {

    /**
     * time zone
     */
    private Integer tz;

    /**
     * language
     */
    private String lg;

    /**
     * user id
     */
    private String uvi;

    /**
     * salt
     */
    private String sr;

    /**
     * server param
     */
    private SrpDataDTO srp;

    /**
     * event list
     */
    private List<EventDataDTO> el;

    /**
     * extend data
     */
    private ExtendDataDTO ex;


    public Integer getTz() {
        return tz;
    }

    public String getLg() {
        return lg;
    }

    public String getUvi() {
        return uvi;
    }

    public String getSr() {
        return sr;
    }

    public SrpDataDTO getSrp() {
        return srp;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this record.
     */
    public List<EventDataDTO> getEl() {
        return el;
    }

    public ExtendDataDTO getEx() {
        return ex;
    }

    public void setTz(Integer tz) {
        this.tz = tz;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public void setSrp(SrpDataDTO srp) {
        this.srp = srp;
    }

    public void setEl(List<EventDataDTO> el) {
        this.el = el;
    }

    public void setEx(ExtendDataDTO ex) {
        this.ex = ex;
    }

    @Override
    public String toString() {
        // Prints every nested object, including the whole event list, so the text grows with el.
        return "BasicDataDTO(tz=" + this.getTz() + ", lg=" + this.getLg() + ", uvi=" + this.getUvi() + ", sr=" + this.getSr() + ", srp=" + this.getSrp() + ", el=" + this.getEl() + ", ex=" + this.getEx() + ")";
    }
}
