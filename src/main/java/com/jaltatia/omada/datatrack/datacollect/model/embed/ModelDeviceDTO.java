/*
 * Per-model device counters by connection state, each starting at zero so callers can increment
 * them without first checking for null.
 */
package com.jaltatia.omada.datatrack.datacollect.model.embed;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@ToString
public class ModelDeviceDTO {

    private Integer connected = 0;

    private Integer disconnected = 0;

    private Integer isolated = 0;

}
