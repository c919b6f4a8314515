/*
 * Event parameter whose collected data is an untyped map with string keys. It keeps
 * EventParamDTO's default splitData, so an oversize event stays in one piece.
 */
package com.jaltatia.omada.datatrack.datacollect.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.datatrack.datacollect.model.common.EventParamDTO;

import java.util.Map;

public class ClientsDTO extends EventParamDTO {

    /**
     * Jackson reads and writes this field under the key dataCollect.
     */
    @JsonProperty("dataCollect")
    private Map<String, Object> dataCollect;

    public Map<String, Object> getDataCollect() {
        return dataCollect;
    }

    public void setDataCollect(Map<String, Object> dataCollect) {
        this.dataCollect = dataCollect;
    }


    @Override
    public String toString() {
        return "ClientsDTO(super=" + super.toString() + ", dataCollect=" + this.getDataCollect() + ")";
    }
}
