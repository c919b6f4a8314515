/*
 * Holds the two encrypted identifiers a device reports during adoption, under JSON keys spelled
 * exactly like the fields.
 */
package com.jaltatia.omada.device.message.adopt;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Device details of an adopt response. The hardware and OEM ids arrive encrypted and are replaced
 * by their plain values once the adopt handler has decrypted them.
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdoptDeviceInfo {

    /**
     * Because of the class-level NON_NULL rule, a null value here is dropped on write.
     */
    @JsonProperty("encryptedHwId")
    private String encryptedHwId;

    @JsonProperty("encryptedOemId")
    private String encryptedOemId;
}
