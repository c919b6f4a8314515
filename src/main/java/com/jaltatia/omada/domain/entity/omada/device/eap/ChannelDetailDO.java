/*
 * Describes one channel entry as an embedded element of a ChannelItemDO channel list, using
 * Integer values throughout. Two fields carry explicit keys. The others map to keys named exactly
 * like the fields, so renaming one of those fields changes the stored key.
 */
package com.jaltatia.omada.domain.entity.omada.device.eap;

import org.springframework.data.mongodb.core.mapping.Field;

public class ChannelDetailDO {

    private Integer freq;

    private Integer value;

    @Field("max_pow")
    private Integer maxPow;

    /**
     * The stored key is "width_Flag" with a capital F. It must match stored documents exactly,
     * since MongoDB keys are case-sensitive.
     */
    @Field("width_Flag")
    private Integer widthFlag;

    private Integer dfs;

    private Integer limit;

    public Integer getFreq() {
        return this.freq;
    }

    public Integer getValue() {
        return this.value;
    }

    public Integer getMaxPow() {
        return this.maxPow;
    }

    public Integer getWidthFlag() {
        return this.widthFlag;
    }

    public Integer getDfs() {
        return this.dfs;
    }

    public Integer getLimit() {
        return this.limit;
    }

    public void setFreq(Integer freq) {
        this.freq = freq;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setMaxPow(Integer maxPow) {
        this.maxPow = maxPow;
    }

    public void setWidthFlag(Integer widthFlag) {
        this.widthFlag = widthFlag;
    }

    public void setDfs(Integer dfs) {
        this.dfs = dfs;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String toString() {
        // Nested lists of these print one line per channel through ChannelItemDO.toString.
        return "ChannelDetailDO(freq=" + this.getFreq() + ", value=" + this.getValue() + ", maxPow=" + this.getMaxPow() + ", widthFlag=" + this.getWidthFlag() + ", dfs=" + this.getDfs() + ", limit=" + this.getLimit() + ")";
    }
}
