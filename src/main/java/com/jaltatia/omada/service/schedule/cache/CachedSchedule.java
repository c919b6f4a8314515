/*
 * Wraps a schedule record as a RealTimeSchedule and copies the record's id into the inherited id,
 * so cached entries are identified by it.
 */
package com.jaltatia.omada.service.schedule.cache;

import com.jaltatia.omada.domain.entity.omada.site.BaseScheduleDO;

public class CachedSchedule extends RealTimeSchedule {

    private BaseScheduleDO scheduleDO;

    public CachedSchedule(BaseScheduleDO scheduleDO){
        this.scheduleDO = scheduleDO;
        this.setId(scheduleDO.getId());
    }

    private CachedSchedule(){}

    public BaseScheduleDO getScheduleDO(){
        return this.scheduleDO;
    }
}
