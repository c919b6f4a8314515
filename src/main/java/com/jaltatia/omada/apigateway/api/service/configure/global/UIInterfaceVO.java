/*
 * Holds the UI interface preferences that saveUiInterface receives, as seven boxed fields. Each
 * field carries a NotNull constraint, and two also carry a Range. A no-argument constructor plus a
 * getter and setter per field let it be filled field by field, and toString lists all seven
 * values.
 */
package com.jaltatia.omada.apigateway.api.service.configure.global;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

public class UIInterfaceVO {
    /**
     * Boxed types let an absent value stay null rather than take a primitive default, so NotNull
     * has something to catch.
     */
    @NotNull(message = "Use24hour should not be null")
    private Boolean use24hour;

    /**
     * Range is inclusive, so 0 through 3 pass and 4 fails. A null is left for NotNull to reject.
     */
    @NotNull(message = "TimeZone should not be null")
    @Range(min = 0, max = 3, message = "TimeZone is from 0 to 3.")
    private Integer timeZone;

    @NotNull(message = "FixedMenu should not be null")
    private Boolean fixedMenu;

    @NotNull(message = "showPDevices should not be null")
    private Boolean showPDevices;

    @NotNull(message = "refreshBtnEnable should not be null")
    private Boolean refreshBtnEnable;

    /**
     * Accepts 0 through 4 inclusive, one step wider than timeZone.
     */
    @NotNull(message = "RefreshRate should not be null")
    @Range(min = 0, max = 4, message = "RefreshRate is from 0 to 4.")
    private Integer refreshRate;

    @NotNull(message = "WebsocketEnable should not be null")
    private Boolean websocketEnable;

    /**
     * Leaves every field null until the setters run.
     */
    public UIInterfaceVO() {
    }

    public Boolean getUse24hour() {
        return use24hour;
    }

    public Integer getTimeZone() {
        return timeZone;
    }

    public Boolean getFixedMenu() {
        return fixedMenu;
    }

    public Boolean getShowPDevices() {
        return showPDevices;
    }

    public Boolean getRefreshBtnEnable() {
        return refreshBtnEnable;
    }

    public Integer getRefreshRate() {
        return refreshRate;
    }

    public Boolean getWebsocketEnable() {
        return websocketEnable;
    }

    public void setUse24hour(Boolean use24hour) {
        this.use24hour = use24hour;
    }

    public void setTimeZone(Integer timeZone) {
        this.timeZone = timeZone;
    }

    public void setFixedMenu(Boolean fixedMenu) {
        this.fixedMenu = fixedMenu;
    }

    public void setShowPDevices(Boolean showPDevices) {
        this.showPDevices = showPDevices;
    }

    public void setRefreshBtnEnable(Boolean refreshBtnEnable) {
        this.refreshBtnEnable = refreshBtnEnable;
    }

    public void setRefreshRate(Integer refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void setWebsocketEnable(Boolean websocketEnable) {
        this.websocketEnable = websocketEnable;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so a null field prints as null.
        return "UIInterfaceVO(use24hour=" + this.getUse24hour() + ", timeZone="
            + this.getTimeZone() + ", fixedMenu="
            + this.getFixedMenu() + ", showPDevices="
            + this.getShowPDevices() + ", refreshBtnEnable="
            + this.getRefreshBtnEnable() + ", refreshRate="
            + this.getRefreshRate() + ", websocketEnable="
            + this.getWebsocketEnable() + ")";
    }
}
