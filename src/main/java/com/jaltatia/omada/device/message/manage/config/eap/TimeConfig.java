/*
 * AP time settings: a numeric timeZone, a daylight-saving switch, a flag for sending the time
 * zone, and date and time as strings.
 */
package com.jaltatia.omada.device.message.manage.config.eap;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.CommonCloneable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TimeConfig extends CommonCloneable {

    @JsonProperty("timeZone")
    private Integer timeZone;

    @JsonProperty("dstEnable")
    private Boolean dstEnable;

    @JsonProperty("sendTimezone")
    private Boolean sendTimezone;

    /**
     * Date and time are strings, and this class enforces no format on them, so the code that sets
     * them decides the layout.
     */
    @JsonProperty("date")
    private String date;

    @JsonProperty("time")
    private String time;
}
