/*
 * JSON payload with an Integer action, a mac, and username and password strings; each field is set
 * on its own, and any left null is omitted.
 */
package com.jaltatia.omada.device.message.manage.config.eap.mesh;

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
public class ConfigChildAP extends CommonCloneable {

    /**
     * Integer rather than int, so a message can leave action out entirely.
     */
    @JsonProperty("action")
    private Integer action;

    @JsonProperty("mac")
    private String mac;

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;
}
