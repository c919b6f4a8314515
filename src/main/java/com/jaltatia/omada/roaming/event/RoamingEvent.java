/*
 * Carries a site id and a RoamingState to RoamingEventListener. Unlike the AP records, both fields
 * can be changed through setters.
 */
package com.jaltatia.omada.roaming.event;

import com.jaltatia.omada.device.event.DeviceEvent;

public class RoamingEvent extends DeviceEvent {

    private String site;

    private RoamingState state;

    public RoamingEvent(String site, RoamingState state) {
        this.site = site;
        this.state = state;
    }

    public String getSite() {
        return site;
    }

    public RoamingState getState() {
        return state;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setState(RoamingState state) {
        this.state = state;
    }

    /**
     * The state is printed under the label type, so log lines show type= rather than state=.
     */
    @Override
    public String toString() {
        return "RoamingEvent(" +
                "site=" + getSite() +
                ", type=" + getState() +
                ")";
    }

}
