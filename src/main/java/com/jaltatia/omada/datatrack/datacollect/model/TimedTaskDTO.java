/*
 * Reports one run of a scheduled task at a site: a numeric type, a time value and a result string.
 * All are stored without checks, and the inherited splitData keeps the event in one piece.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

public class TimedTaskDTO extends EventParamDTO {

    private String site;

    /**
     * Boxed types here and in time let an unset value stay null instead of 0.
     */
    private Integer type;

    private Long time;

    private String result;

    public String getSite() {
        return site;
    }

    public Integer getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }

    public String getResult() {
        return result;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "TimedTaskDTO(site=" + this.getSite() + ", type=" + this.getType() + ", time=" + this.getTime() + ", result=" + this.getResult() + ")";
    }
}
