/*
 * Holds one bandwidth control rule for JSON exchange on top of BaseListEntry: scalar settings plus
 * two integer lists, sources and wan. Several Java names differ from their JSON keys, so the
 * annotations, not the field names, fix the wire format. clone gives the copy new lists for
 * sources and wanPortIds, so adding to or removing from them on the copy leaves the original's
 * lists untouched, while toString prepends the BaseListEntry text.
 */
package com.jaltatia.omada.device.message.manage.config.osg;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.BaseListEntry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@JsonInclude(value = Include.NON_NULL)
public class BandwidthCtrlEntry extends BaseListEntry {
    /**
     * The JSON key is priority while the Java side calls it index; likewise type maps to
     * sourceType and wan maps to wanPortIds below.
     */
    @JsonProperty("priority")
    private Integer index;

    @JsonProperty("enable")
    private Integer enable;

    @JsonProperty("type")
    private Integer sourceType;

    /**
     * The reflection equals compares lists element by element in order, so sources [1, 2] and [2,
     * 1] make two otherwise identical entries unequal.
     */
    @JsonProperty("sources")
    private List<Integer> sources;

    @JsonProperty("wan")
    private List<Integer> wanPortIds;

    @JsonProperty("up")
    private Integer up;

    @JsonProperty("down")
    private Integer down;

    @JsonProperty("mode")
    private Integer mode;

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public Object clone() {
        BandwidthCtrlEntry result = (BandwidthCtrlEntry) super.clone();

        // Copying into a new ArrayList keeps a null list null and the same integers in the same
        // order; Integer values are immutable, so sharing them lets neither side change the
        // other's values.
        List<Integer> sources = result.getSources();
        if (sources != null) {
            result.setSources(new ArrayList<>(sources));
        }

        List<Integer> wanPortIds = result.getWanPortIds();
        if (wanPortIds != null) {
            result.setWanPortIds(new ArrayList<>(wanPortIds));
        }

        return result;
    }

    public Integer getIndex() {
        return index;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public List<Integer> getSources() {
        return sources;
    }

    public List<Integer> getWanPortIds() {
        return wanPortIds;
    }

    public Integer getUp() {
        return up;
    }

    public Integer getDown() {
        return down;
    }

    public Integer getMode() {
        return mode;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSources(List<Integer> sources) {
        this.sources = sources;
    }

    public void setWanPortIds(List<Integer> wanPortIds) {
        this.wanPortIds = wanPortIds;
    }

    public void setUp(Integer up) {
        this.up = up;
    }

    public void setDown(Integer down) {
        this.down = down;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "BandwidthCtrlEntry(super=" + super.toString() + ", index=" + this.getIndex() + ", enable=" + this.getEnable() + ", sourceType=" + this.getSourceType() + ", sources=" + this.getSources() + ", wanPortIds=" + this.getWanPortIds() + ", up=" + this.getUp() + ", down=" + this.getDown() + ", mode=" + this.getMode() + ")";
    }
}
