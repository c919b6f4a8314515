/*
 * Pairs a device protocol header with its body for JSON reading and writing; Jackson always writes
 * header before body, and the setters let code replace the body after the header's type is known.
 */
package com.jaltatia.omada.device.message;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.jaltatia.omada.device.message.body.MessageBody;
import com.jaltatia.omada.device.message.header.DeviceHeader;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One device protocol message: the header (version, device, mac, type code, error, compress) and
 * the body that the header's type selects. A null body is left out when written.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"header", "body"})
public class DeviceMessage {

    // Read first when decoding, because its type code and the sender's device type pick the body
    // class through MessageType.
    @JsonProperty("header")
    private DeviceHeader header;

    @JsonProperty("body")
    private MessageBody body;
}
