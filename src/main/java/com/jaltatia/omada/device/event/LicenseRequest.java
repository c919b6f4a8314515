/*
 * Carries a license action aimed either at a set of device ids or at a single target object, plus
 * an optional data payload set afterwards.
 */
package com.jaltatia.omada.device.event;

import java.util.Set;

public class LicenseRequest {

    private Set<String> deviceIds;
    private LicenseAction action;
    // request target
    private Object target;
    private Object data;

    public LicenseRequest(Set<String> deviceIds, LicenseAction action) {
        this.deviceIds = deviceIds;
        this.action = action;
    }

    /**
     * Overloads are chosen by static type, so a Set passed as an Object lands in target while
     * deviceIds stays null.
     */
    public LicenseRequest(Object target, LicenseAction action) {
        this.target = target;
        this.action = action;
    }

    public Set<String> getDeviceIds() {
        return this.deviceIds;
    }

    public LicenseAction getAction() {
        return this.action;
    }

    public Object getTarget() {
        return this.target;
    }

    public Object getData() {
        return this.data;
    }

    public void setDeviceIds(Set<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setAction(LicenseAction action) {
        this.action = action;
    }

    public void setTarget(Object target) { this.target = target; }

    /**
     * Data is set only here; both constructors leave it null.
     */
    public void setData(Object data) {this.data = data;}
}
