/*
 * Mutable bean of eleven boxed settings, split into a 2g group and a 5g group. Each group has
 * matching enable, lower and higher density, client-rate and beacon fields, and a CCK flag exists
 * only on the 2g side. Because every field is boxed, each starts as null and can stay null, so
 * callers reading the Boolean fields must handle null before unboxing. No method validates or
 * relates the values, and toString prints every field in declaration order.
 */
package com.jaltatia.omada.apigateway.api.service.configure.site.dto.embed;

public class RateAndBeaconCtrlVO {
    private Boolean rate2gCtrlEnable;

    /**
     * Declared as Number, unlike the other three density fields, so the setter accepts any Number
     * subtype such as a Double, and callers reading it must pick a conversion such as intValue.
     */
    private Number lowerDensity2g;

    private Integer higherDensity2g;

    /**
     * Has no 5g counterpart in this class.
     */
    private Boolean cckRatesDisable;

    private Boolean clientRatesRequire2g;

    private Boolean sendBeacons2g;

    private Boolean rate5gCtrlEnable;

    /**
     * Integer-typed, as is its 2g higher-density sibling; only the lower 2g density differs.
     */
    private Integer lowerDensity5g;

    private Integer higherDensity5g;

    private Boolean clientRatesRequire5g;

    private Boolean sendBeacons5g;

    public Boolean getRate2gCtrlEnable() {
        return this.rate2gCtrlEnable;
    }

    public Number getLowerDensity2g() {
        return this.lowerDensity2g;
    }

    public Integer getHigherDensity2g() {
        return this.higherDensity2g;
    }

    public Boolean getCckRatesDisable() {
        return this.cckRatesDisable;
    }

    public Boolean getClientRatesRequire2g() {
        return this.clientRatesRequire2g;
    }

    public Boolean getSendBeacons2g() {
        return this.sendBeacons2g;
    }

    public Boolean getRate5gCtrlEnable() {
        return this.rate5gCtrlEnable;
    }

    public Integer getLowerDensity5g() {
        return this.lowerDensity5g;
    }

    public Integer getHigherDensity5g() {
        return this.higherDensity5g;
    }

    public Boolean getClientRatesRequire5g() {
        return this.clientRatesRequire5g;
    }

    public Boolean getSendBeacons5g() {
        return this.sendBeacons5g;
    }

    public void setRate2gCtrlEnable(Boolean rate2gCtrlEnable) {
        this.rate2gCtrlEnable = rate2gCtrlEnable;
    }

    /**
     * Stores the given Number as it is, with no range check or conversion to Integer.
     */
    public void setLowerDensity2g(Number lowerDensity2g) {
        this.lowerDensity2g = lowerDensity2g;
    }

    public void setHigherDensity2g(Integer higherDensity2g) {
        this.higherDensity2g = higherDensity2g;
    }

    public void setCckRatesDisable(Boolean cckRatesDisable) {
        this.cckRatesDisable = cckRatesDisable;
    }

    public void setClientRatesRequire2g(Boolean clientRatesRequire2g) {
        this.clientRatesRequire2g = clientRatesRequire2g;
    }

    public void setSendBeacons2g(Boolean sendBeacons2g) {
        this.sendBeacons2g = sendBeacons2g;
    }

    public void setRate5gCtrlEnable(Boolean rate5gCtrlEnable) {
        this.rate5gCtrlEnable = rate5gCtrlEnable;
    }

    public void setLowerDensity5g(Integer lowerDensity5g) {
        this.lowerDensity5g = lowerDensity5g;
    }

    public void setHigherDensity5g(Integer higherDensity5g) {
        this.higherDensity5g = higherDensity5g;
    }

    public void setClientRatesRequire5g(Boolean clientRatesRequire5g) {
        this.clientRatesRequire5g = clientRatesRequire5g;
    }

    public void setSendBeacons5g(Boolean sendBeacons5g) {
        this.sendBeacons5g = sendBeacons5g;
    }

    /**
     * Each value goes through its getter and String concatenation, so a null field prints as null.
     */
    @Override
    public String toString() {
        return "RateAndBeaconCtrlVO(rate2gCtrlEnable=" + this.getRate2gCtrlEnable() + ", lowerDensity2g=" + this.getLowerDensity2g() + ", higherDensity2g=" + this.getHigherDensity2g() + ", cckRatesDisable=" + this.getCckRatesDisable() + ", clientRatesRequire2g=" + this.getClientRatesRequire2g() + ", sendBeacons2g=" + this.getSendBeacons2g() + ", rate5gCtrlEnable=" + this.getRate5gCtrlEnable() + ", lowerDensity5g=" + this.getLowerDensity5g() + ", higherDensity5g=" + this.getHigherDensity5g() + ", clientRatesRequire5g=" + this.getClientRatesRequire5g() + ", sendBeacons5g=" + this.getSendBeacons5g() + ")";
    }
}
