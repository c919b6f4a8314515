/*
 * Row model for the discovery table, holding device identity, display status text and adoption
 * bookkeeping. The is-methods compare the stored text against DeviceStatus names, so status must
 * be set from those names for the checks to work; any other text makes them all false. The
 * selected flag lives in a JavaFX property, so a bound checkbox and setSelected always see the
 * same value.
 */
package com.jaltatia.omada.discovery.context.model;

import com.jaltatia.omada.common.constant.DeviceTypeEnum;
import com.jaltatia.omada.common.obfuscate.KeepClass;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * One discovered device as the discovery table shows it. The table columns read mac, ip, model,
 * version, status and settingButton through the getters; selected is a property, so the row
 * checkbox binds to it. The status holds the display text of a DeviceStatus.
 */
@KeepClass
public class DeviceModel {

    /**
     * Fixed at construction and the only field without a setter.
     */
    private final DeviceTypeEnum type;

    private String mac;

    private String ip;

    private String model;

    private String version;

    private String status;

    /**
     * The setting column holds the mac, so a blank row (empty mac) shows no setting button.
     */
    private String settingButton;

    private String controllerId;

    private Integer configVersion;

    /**
     * Set when the model is built from a discovery and again when adoption or setting starts.
     */
    private Long lastSeen;

    /**
     * False after a setting succeeded, until the device is discovered again.
     */
    private Boolean reachable = true;

    /**
     * Starts false, so a new row is unchecked.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    /**
     * Sets the setting button to the mac and stamps lastSeen with the current time in
     * milliseconds; ip, model, version and status start null.
     */
    public DeviceModel(String mac, DeviceTypeEnum type) {
        this.mac = mac;
        this.type = type;
        this.settingButton = mac;
        this.lastSeen = System.currentTimeMillis();
    }

    public DeviceTypeEnum getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSettingButton() {
        return settingButton;
    }

    public void setSettingButton(String settingButton) {
        this.settingButton = settingButton;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public Integer getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public Long getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Boolean getReachable() {
        return reachable;
    }

    public void setReachable(Boolean reachable) {
        this.reachable = reachable;
    }

    public Boolean getSelected() {
        return selected.get();
    }

    /**
     * The property holds a primitive boolean, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setSelected(Boolean selected) {
        this.selected.set(selected);
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    /**
     * equals is called on the DeviceStatus name rather than on status, so a null status gives
     * false instead of throwing.
     */
    public boolean isPending() {
        return DeviceStatus.PENDING.getName().equals(status);
    }

    public boolean isAdopting() {
        return DeviceStatus.ADOPTING.getName().equals(status);
    }

    public boolean isConfiguring() {
        return DeviceStatus.CONFIGURING.getName().equals(status);
    }

    /**
     * Adopt failed or adopt timed out: the adoption may be tried again.
     */
    public boolean isAdoptFailed() {
        return DeviceStatus.ADOPT_FAIL.getName().equals(status)
                || DeviceStatus.ADOPT_TIMEOUT.getName().equals(status);
    }

    /**
     * True once adoption and setting have ended, with success or failure, or the device is gone.
     * Pending, adopting and configuring devices are not finished.
     */
    public boolean isStatusFinished() {
        // A null or unlisted status counts as unfinished, because every check compares against a
        // specific DeviceStatus name.
        return isAdoptFailed()
                || DeviceStatus.SETTING_FAIL.getName().equals(status)
                || DeviceStatus.SETTING_SUCCEED.getName().equals(status)
                || DeviceStatus.AP_UNREACHABLE.getName().equals(status);
    }
}
