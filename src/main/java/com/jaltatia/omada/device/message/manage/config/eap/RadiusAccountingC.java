/*
 * RADIUS accounting server settings for an AP: an enable switch, the server ip and port, pwd, and
 * whether periodic updates are sent and how often.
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
public class RadiusAccountingC extends CommonCloneable {

    @JsonProperty("enable")
    private Boolean enable;

    @JsonProperty("ip")
    private String ip;

    @JsonProperty("port")
    private Integer port;

    @JsonProperty("pwd")
    private String pwd;

    /**
     * The update switch and its interval are separate nullable fields, so either one can be sent
     * without the other.
     */
    @JsonProperty("updateEnable")
    private Boolean updateEnable;

    @JsonProperty("updateInterval")
    private Integer updateInterval;
}
