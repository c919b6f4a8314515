/*
 * One port's entry keyed by portId: Integer state and pdClass, and Double power, current and
 * voltage so fractional readings survive. Any missing key stays null.
 */
package com.jaltatia.omada.device.message.manage.inform.osw;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswPortPoeStatus {

    @JsonProperty("portId")
    private Integer portId;

    @JsonProperty("state")
    private Integer state;

    @JsonProperty("power")
    private Double power;

    @JsonProperty("current")
    private Double current;

    @JsonProperty("voltage")
    private Double voltage;

    @JsonProperty("pdClass")
    private Integer pdClass;
}
