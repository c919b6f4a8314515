/*
 * A wired client operation entry with one added field, a port number, which Jackson writes under
 * the key port.
 */
package com.jaltatia.omada.device.message.manage.config.osw.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jaltatia.omada.device.message.manage.config.WiredClientOperationEntry;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OswClientOperationEntry extends WiredClientOperationEntry {

    /**
     * If this is left null, the port key is left out of the JSON.
     */
    @JsonProperty("port")
    private Integer port;
}
