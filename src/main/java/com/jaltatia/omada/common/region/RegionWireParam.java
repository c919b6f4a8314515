/*
 * Mutable holder with one getter and setter per field and no logic; the Integer fields stay null
 * until set, while support40 starts out false.
 */
package com.jaltatia.omada.common.region;

/**
 * One channel of a region's wireless channel plan: frequency (MHz), channel value, maximum
 * transmit power (dBm), width flags, DFS flags and channel-limit mark. As a band summary
 * (value 0) it carries the band's highest power and whether 40 MHz is supported.
 */
public class RegionWireParam {
    private Integer fr;
    private Integer value;
    private Integer maxTxPower;
    private Integer cFlag;
    private Integer dFlag;
    private Integer lm;
    private boolean support40;

    public Integer getFr() {
        return fr;
    }

    public void setFr(Integer fr) {
        this.fr = fr;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getMaxTxPower() {
        return maxTxPower;
    }

    public void setMaxTxPower(Integer maxTxPower) {
        this.maxTxPower = maxTxPower;
    }

    /**
     * Under Java bean naming, getcFlag/setcFlag expose a property named cFlag, and getdFlag one
     * named dFlag; renaming them to getCFlag would change the property name to CFlag.
     */
    public Integer getcFlag() {
        return cFlag;
    }

    public void setcFlag(Integer cFlag) {
        this.cFlag = cFlag;
    }

    public Integer getdFlag() {
        return dFlag;
    }

    public void setdFlag(Integer dFlag) {
        this.dFlag = dFlag;
    }

    public Integer getLm() {
        return lm;
    }

    public void setLm(Integer lm) {
        this.lm = lm;
    }

    /**
     * Primitive boolean, so an unset value and false read the same.
     */
    public boolean isSupport40() {
        return support40;
    }

    public void setSupport40(boolean support40) {
        this.support40 = support40;
    }
}
