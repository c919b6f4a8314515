/*
 * Pairs an on/off flag with an integer threshold, both boxed so a no-argument instance holds
 * nulls.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

public class RssiThresholdDO {

    private Boolean enable;                 //是否开启 false 为关闭

    private Integer threshold;              //阈值

    public RssiThresholdDO() {
    }

    /**
     * Takes primitives, so after this constructor neither field is null; for example (true, -70)
     * stores enable=true and threshold=-70.
     */
    public RssiThresholdDO(boolean enable, int threshold) {
        this.enable = enable;
        this.threshold = threshold;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    @Override
    public String toString() {
        return "RssiThresholdDO(" +
                "enable=" + getEnable() +
                ", threshold=" + getThreshold() +
                ")";
    }
}
