/*
 * Wraps a dataCollect JSON object as an untyped map, so Jackson fills it with whatever keys and
 * nested values the message carries, with no fixed schema.
 */
package com.jaltatia.omada.device.message.manage.notify.req;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class DataCollectNotifyContent extends AbstractNotifyContent {

    @JsonProperty("dataCollect")
    private Map<String, Object> dataCollect;

    public Map<String, Object> getDataCollect() {
        return dataCollect;
    }

    public void setDataCollect(Map<String, Object> dataCollect) {
        this.dataCollect = dataCollect;
    }
}
