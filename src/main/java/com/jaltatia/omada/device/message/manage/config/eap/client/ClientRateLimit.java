/*
 * JSON payload pairing a client mac with up and down limits; any field left null is dropped from
 * the output.
 */
package com.jaltatia.omada.device.message.manage.config.eap.client;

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
public class ClientRateLimit extends CommonCloneable {

    @JsonProperty("mac")
    private String mac;

    /**
     * Boxed Long lets up stay null and be omitted rather than sent as zero.
     */
    @JsonProperty("up")
    private Long up;

    @JsonProperty("down")
    private Long down;
}
