/*
 * Maps a reboot schedule into the same scheduletask collection as the other schedule types, which
 * are told apart by the rebootschedule type alias. It adds an occurrence described by
 * BaseScheduleTimeDO, stored under the key occurrence since that field has no @Field, and a list
 * of device MACs.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import com.jaltatia.omada.domain.entity.omada.site.embed.BaseScheduleTimeDO;

import java.util.List;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

@Document(collection = "scheduletask")
@TypeAlias("rebootschedule")
public class RebootScheduleDO extends BaseSiteScheduleDO {

    // 周期类型
    private BaseScheduleTimeDO occurrence;

    /**
     * A plain list, so duplicate MAC strings are kept as given.
     */
    @Field("device_macs")
    private List<String> deviceMacs;

    public BaseScheduleTimeDO getOccurrence() {
        return occurrence;
    }

    public List<String> getDeviceMacs() {
        return deviceMacs;
    }

    public void setOccurrence(BaseScheduleTimeDO occurrence) {
        this.occurrence = occurrence;
    }

    public void setDeviceMacs(List<String> deviceMacs) {
        this.deviceMacs = deviceMacs;
    }

    @Override
    public String toString() {
        return "RebootScheduleDO(super=" + super.toString()
                + ", occurrence=" + getOccurrence()
                + ", deviceMacs=" + getDeviceMacs() + ")";
    }
}
