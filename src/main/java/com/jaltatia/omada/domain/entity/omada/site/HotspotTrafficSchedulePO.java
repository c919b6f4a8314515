/*
 * Schedule entry that adds one occurrence time block, of type BaseScheduleTimeDO, to the fields
 * inherited from BaseSiteScheduleDO.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;

public class HotspotTrafficSchedulePO extends BaseSiteScheduleDO {
    private BaseScheduleTimeDO occurrence;

    public BaseScheduleTimeDO getOccurrence() {
        return this.occurrence;
    }

    public void setOccurrence(BaseScheduleTimeDO occurrence) {
        this.occurrence = occurrence;
    }

    @Override
    public String toString() {
        // Nests the parent's toString inside this one, so inherited fields show alongside
        // occurrence.
        return "HotspotTrafficSchedulePO(super=" + super.toString() + ", occurrence=" + getOccurrence() + ")";
    }
}
