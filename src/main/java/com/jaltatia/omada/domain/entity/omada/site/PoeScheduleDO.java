/*
 * Maps one PoE schedule to a MongoDB document in the scheduletask collection, which other schedule
 * types share. It adds a schedule profile id, a map of port sets and a next-execute-end flag to
 * the fields inherited from BaseSiteScheduleDO. The poeschedule type alias is stored as the type
 * marker, so these documents can be read back as this class.
 */
package com.jaltatia.omada.domain.entity.omada.site;

import java.util.Map;
import java.util.Set;

import org.springframework.data.annotation.TypeAlias;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * PoE定时设置
 */
@Document(collection = "scheduletask")
@TypeAlias("poeschedule")
public class PoeScheduleDO extends BaseSiteScheduleDO {

    @Field("schedule_profile_id")
    private String scheduleProfileId;

    /**
     * Each set holds a port number at most once per key. Map keys become field names inside the
     * stored poe_ports subdocument.
     */
    @Field("poe_ports")
    private Map<String, Set<Integer>> poePortsMap;

    @Field("next_execute_end")
    private Boolean nextExecuteEnd;

    public String getScheduleProfileId() {
        return scheduleProfileId;
    }

    public Map<String, Set<Integer>> getPoePortsMap() {
        return poePortsMap;
    }

    public Boolean getNextExecuteEnd() {
        return nextExecuteEnd;
    }

    public void setScheduleProfileId(String scheduleProfileId) {
        this.scheduleProfileId = scheduleProfileId;
    }

    public void setPoePortsMap(Map<String, Set<Integer>> poePortsMap) {
        this.poePortsMap = poePortsMap;
    }

    public void setNextExecuteEnd(Boolean nextExecuteEnd) {
        this.nextExecuteEnd = nextExecuteEnd;
    }

    @Override
    public String toString() {
        return "PoeScheduleDO(super=" + super.toString()
                + ", scheduleProfileId=" + getScheduleProfileId()
                + ", poePortsMap=" + getPoePortsMap()
                + ", nextExecuteEnd=" + getNextExecuteEnd() + ")";
    }
}
