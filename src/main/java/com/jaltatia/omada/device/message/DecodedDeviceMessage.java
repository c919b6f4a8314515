/*
 * Adds a parsed device type to DeviceMessage. @JsonIgnore keeps the type out of JSON in both
 * directions, and toString lists the parent's fields before it.
 */
package com.jaltatia.omada.device.message;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jaltatia.omada.common.constant.DeviceTypeEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An inbound message after parsing. Besides header and body it keeps the device type resolved
 * from the header's device field; that type is not part of the wire format.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class DecodedDeviceMessage extends DeviceMessage {

    @JsonIgnore
    private DeviceTypeEnum deviceType;
}
