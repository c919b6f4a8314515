/*
 * AP log settings: whether to use a remote log server, that server's ip and port, whether client
 * detail goes to it, and a mail switch.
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
public class LogConfig extends CommonCloneable {

    /**
     * A Boolean here, unlike the Integer flags in the other config classes, so it is written as
     * JSON true or false.
     */
    @JsonProperty("logServerEnable")
    private Boolean logServerEnable;

    @JsonProperty("logServerIp")
    private String logServerIp;

    @JsonProperty("logServerPort")
    private Integer logServerPort;

    @JsonProperty("logClientDetailLS")
    private Boolean logClientDetailLS;

    @JsonProperty("mailEnable")
    private Boolean mailEnable;
}
