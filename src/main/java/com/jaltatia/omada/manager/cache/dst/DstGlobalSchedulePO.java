package com.jaltatia.omada.manager.cache.dst;

import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;

/**
 *  @Desc System Level Daylight Saving Time pojo, including enable mark, schedule time and Daylight Saving information
 */
public class DstGlobalSchedulePO extends BaseScheduleDO {

    /**
     * Nullable wrapper, separate from the enable flag inside dstInfo.
     */
    private Boolean enable;

    private DstInfo dstInfo;

    public Boolean getEnable() {
        return enable;
    }

    public DstInfo getDstInfo() {
        return dstInfo;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setDstInfo(DstInfo dstInfo) {
        this.dstInfo = dstInfo;
    }

    public DstGlobalSchedulePO() {
    }

    /**
     * Includes super.toString() so the inherited schedule fields show in the output.
     */
    @Override
    public String toString() {
        return "DstGlobalSchedulePO(super=" + super.toString() + ", enable=" + this.getEnable() + ", dstInfo=" + this.getDstInfo() + ")";
    }

}
