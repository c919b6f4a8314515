/*
 * MessageType does not list this class, so a type code never selects it; it applies to messages
 * whose header marks them as compressed.
 */
package com.jaltatia.omada.device.message.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Body of a compressed message: the compressed JSON body as Base64 text. The decoder replaces it
 * with the parsed body.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompressBody implements MessageBody {

    @JsonProperty("compressData")
    private String compressData;
}
