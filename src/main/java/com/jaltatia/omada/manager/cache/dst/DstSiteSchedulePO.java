package com.jaltatia.omada.manager.cache.dst;

import com.jaltatia.omada.domain.entity.omada.site.BaseSiteScheduleDO;

/**
 *  @Desc Site Level Daylight Saving Time pojo, including enable mark, schedule time and Daylight Saving information
 */
public class DstSiteSchedulePO extends BaseSiteScheduleDO {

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

    public DstSiteSchedulePO() {
    }

    /**
     * Includes super.toString() so the inherited site schedule fields show in the output.
     */
    @Override
    public String toString() {
        return "DstSiteSchedulePO(super=" + super.toString() + ", enable=" + this.getEnable() + ", dstInfo=" + this.getDstInfo() + ")";
    }
}
